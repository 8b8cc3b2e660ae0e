#!/usr/bin/env bash
# Links src/main/res with the res of every unpacked AAR against Debian's framework-res.apk:
# writes R.java for the app's packages (r-packages.txt) and for each AAR, and the resource package.
# Usage: aapt-package.sh MANIFEST RES AAR_DIR SRC_OUT APK_OUT R_PACKAGES
set -euo pipefail
manifest=$1 res=$2 aars=$3 srcout=$4 apout=$5 rpkgs=$6
fw=/usr/share/android-framework-res/framework-res.apk
args=(-S "$res")
for d in "$aars"/*/res; do
  [ -n "$(ls -A "$d" 2>/dev/null)" ] && args+=(-S "$d")
done
afs=$(dirname "$0")/../stubs/afs/assets  # the captcha pages' stand-in, as the app's assets
[ -d "$afs" ] && args+=(-A "$afs")
args+=(-A "$(dirname "$0")/../src/main/assets")  # fonts: BebasNeue.ttf is a copy of DejaVu Sans Condensed Bold
extra=$(grep -v '^#' "$rpkgs" | grep . | while read -r p; do
  [ -f "$srcout/${p//.//}/R.java" ] || echo "$p"; done | paste -sd: -)
symbols=$(dirname "$apout")/r-symbols
mkdir -p "$symbols"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${args[@]}" -I "$fw" \
  -J "$srcout" ${extra:+--extra-packages "$extra"} --output-text-symbols "$symbols" -F "$apout"
python3 "$(dirname "$0")/gen-lib-r.py" "$symbols/R.txt" "$aars" "$srcout"
