#!/usr/bin/env python3
"""Unpacks every AAR of AAR_DIR into OUT/<group.artifact>/ (res/, R.txt, AndroidManifest.xml ...),
merges its classes.jar and libs/*.jar into CLASSES, then rewrites the res for aapt v1 (fix-aar-res.py).
Usage: unpack-aars.py AAR_DIR OUT CLASSES"""
import io, os, shutil, subprocess, sys, zipfile

aars, out, classes = sys.argv[1:4]
shutil.rmtree(out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)

def merge(jar_bytes):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for n in jar.namelist():
            if n.endswith("/") or n.startswith("META-INF/") and not n.endswith(".kotlin_module"):
                continue
            dest = os.path.join(classes, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(jar.read(n))

for name in sorted(os.listdir(aars)):
    if not name.endswith(".aar"):
        continue
    dest = os.path.join(out, name[:-4])
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        for n in aar.namelist():
            if n.endswith("/"):
                continue
            if n == "classes.jar" or n.startswith("libs/") and n.endswith(".jar"):
                merge(aar.read(n))
            elif name.startswith(("com.android.support.", "android.arch.")):
                continue  # the old support library: its classes only (ARouter calls them), its res clash with androidx
            elif n.startswith(("res/", "assets/")) or n in ("R.txt", "AndroidManifest.xml"):
                p = os.path.join(dest, n)
                os.makedirs(os.path.dirname(p), exist_ok=True)
                with open(p, "wb") as f:
                    f.write(aar.read(n))
subprocess.run([sys.executable, os.path.join(os.path.dirname(__file__), "fix-aar-res.py"), out], check=True)
