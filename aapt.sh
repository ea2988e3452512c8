#!/bin/bash
# Unpacks the AAR dependencies, puts their classes on the class path and makes R and the resource package with aapt.
set -e
t=$1; cd "$(dirname "$0")"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-x"
res=(); pkgs=()
for a in "$t"/aar/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar); d="$t/aar-x/$n"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # unzip answers 11 for a jar that holds nothing but META-INF
    [ ! -f "$j" ] || unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
own=cn.getui:cn.mm.external:cn.mm.hkairport:cn.mm.kingee:cn.mm.park:com.lzy.goldpalace:milatro.core:mm.cn.ecommerce:mm.cn.framework:mm.sciener
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  $([ -d src/main/assets ] && echo -A "$PWD/src/main/assets") --extra-packages "$own${extra:+:$extra}"
# the manifest's custom permission makes aapt write a Manifest class per package; the tree has its own (mm.jinting88.Manifest)
find "$t/generated-sources/r" -name Manifest.java -delete
mkdir -p "$t/classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/classes/com/android/tools/test_config.properties"
