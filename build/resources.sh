#!/usr/bin/env bash
# Unpacks the AARs into the class folders and runs aapt once: R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
mkdir -p $T/tmp $T/classes $T/test-classes $T/generated-sources/r $T/generated-test-resources/com/android/tools
res=() packages=()
for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  dir=$T/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  classes=$T/classes
  case "$aar" in $T/aars/test/*) classes=$T/test-classes ;; *)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)") ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 db -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} -F $T/resources.ap_
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zk120.myg
PROPS
