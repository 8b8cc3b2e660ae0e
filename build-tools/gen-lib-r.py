#!/usr/bin/env python3
"""Writes an R.java for every unpacked AAR that has symbols, with only that AAR's names and the
ids that aapt gave them in the app. A package whose R.java is in the sources already is left alone.
Usage: gen-lib-r.py APP_R_TXT AAR_DIR SRC_OUT"""
import collections, glob, os, re, sys

app_r, aars, srcout = sys.argv[1:4]
ids = {}
for line in open(app_r):
    kind, typ, name, val = line.rstrip("\n").split(" ", 3)
    ids[(typ, name)] = (kind, val)
for rtxt in sorted(glob.glob(os.path.join(aars, "*", "R.txt"))):
    d = os.path.dirname(rtxt)
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml")).read())
    pkg = m.group(1)
    out = os.path.join(srcout, *pkg.split("."), "R.java")
    if os.path.exists(out):
        continue
    types = collections.OrderedDict()
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) < 4:
            continue
        typ, name = parts[1], parts[2]
        if (typ, name) not in ids:
            continue  # a name of the AAR's own dependencies that this graph doesn't hold
        kind, val = ids[(typ, name)]
        decl = "int[]" if kind == "int[]" else "int"
        types.setdefault(typ, []).append(f"    public static final {decl} {name} = {val.strip()};")
    if not types:
        continue
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write(f"package {pkg};\n\npublic final class R {{\n")
        for typ, lines in types.items():
            f.write(f"  public static final class {typ} {{\n" + "\n".join(lines) + "\n  }\n")
        f.write("}\n")
