#!/usr/bin/env bash
# Links src/main/res with every AAR's res (target/aar/libraries.txt, written by tools/aar-prepare.py)
# into R.java for the app's package, the other R packages the code imports, and each library package,
# and into target/resources.ap_ for Robolectric. Debian's aapt (v1) against API 29's framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
pkg="$1"
extra="de.telbevex.android:de.telbevex.android.app:app:com.usercentrics.sdk.ui"
args=(-S src/main/res -S target/aar/extra-ids/res)
while IFS=$'\t' read -r gav scope lib res; do
  [ -n "$gav" ] || continue
  [ "$scope" = main ] || continue
  extra="$extra:$lib"
  [ -d "$res" ] && args+=(-S "$res")
done < target/aar/libraries.txt
out=target/generated-sources/aapt
rm -rf "$out"; mkdir -p "$out"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml --rename-manifest-package "$pkg" --custom-package "$pkg" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  "${args[@]}" -A src/main/assets -J "$out" -F target/resources.ap_
# framework attributes newer than API 29 were dropped from styleables: keep their index fields
while IFS=$'\t' read -r styleable attr; do
  find "$out" -name R.java -exec sed -i \
    "s/^\(\s*\)public static final int ${styleable}_${attr}=\(.*\);/&\n\1public static final int ${styleable}_android_${attr}=\2;/" {} +
done < <(sort -u target/aar/dropped-attrs.txt)
