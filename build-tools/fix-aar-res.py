#!/usr/bin/env python3
"""Rewrites the unpacked AAR res (built for aapt2) so that Debian's aapt v1 links them
against framework-res.apk (API 29). Usage: fix-aar-res.py AAR_OUT"""
import glob, os, re, sys

macros = {}
files = glob.glob(os.path.join(sys.argv[1], "*", "res", "**", "*.xml"), recursive=True)
for p in files:
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding="utf-8").read()):
        macros[m.group(1)] = m.group(2).strip()
for p in files:
    s = open(p, encoding="utf-8").read()
    t = s
    values = os.path.basename(os.path.dirname(p)).startswith("values")
    if values:
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", t)
        t = re.sub(r'(<attr name="android:[^"]+") format="[^"]+"', r"\1", t)
        t = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", t)
        t = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', t)
        # attributes that API 29 lacks (lStar came with API 31)
        t = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", t)
    else:
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'\s*android:lStar="[^"]*"', "", t)
    t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
    if t != s:
        open(p, "w", encoding="utf-8").write(t)
