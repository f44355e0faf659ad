#!/bin/bash
# Turns the AARs that Maven resolved (copied by maven-dependency-plugin into
# target/aar/main = compile+runtime scope, target/aar/all = every scope) into
# something javac/kotlinc/surefire can use, and runs aapt v1:
#   * classes.jar (+ libs/*.jar) of main AARs  -> target/classes
#   * classes.jar of test-only AARs            -> target/test-aar-classes (surefire additionalClasspathElements)
#   * R.java for the app package and every AAR package -> target/generated-sources/r
#   * binary resources (resources.arsc + compiled XML)  -> target/resources.ap_
#   * Robolectric's build-system config            -> target/test-classes/com/android/tools/test_config.properties
# usage: aar.sh <basedir> <builddir> <app-package>
set -euo pipefail
BASE="$1"; BUILD="$2"; APP_PKG="$3"
FW=/usr/share/android-framework-res/framework-res.apk
X=(-x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*')
mkdir -p "$BUILD/aars" "$BUILD/classes" "$BUILD/test-classes" "$BUILD/test-aar-classes"
for f in "$BUILD"/aar/main/*.aar; do
  [ -e "$f" ] || continue
  d="$BUILD/aars/$(basename "$f" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  # aapt2-made AARs may give android:* attrs a format inside declare-styleable; aapt v1 rejects that
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="\1"/g'
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$BUILD/classes" "${X[@]}" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$BUILD/classes" "${X[@]}" 2>/dev/null || true; done
done
for f in "$BUILD"/aar/all/*.aar; do
  [ -e "$f" ] || continue
  [ -e "$BUILD/aar/main/$(basename "$f")" ] && continue
  t="$BUILD/test-aars/$(basename "$f" .aar)"; rm -rf "$t"; mkdir -p "$t"; unzip -q -o "$f" -d "$t"
  [ -f "$t/classes.jar" ] && unzip -q -o "$t/classes.jar" -d "$BUILD/test-aar-classes" "${X[@]}" 2>/dev/null || true
done

GEN="$BUILD/generated-sources/r"; mkdir -p "$GEN"
S_ARGS=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && S_ARGS+=(-A "$BASE/src/main/assets")
for r in "$BASE"/stubs/*/res; do [ -d "$r" ] && S_ARGS+=(-S "$r"); done
# the project's own R packages besides the app's: its common module, the vendored TUIKit, the classroom SDK
PKGS=(com.library.common com.tencent.qcloud.tim.uikit com.eduhdsdk)
for d in "$BUILD"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then S_ARGS+=(-S "$d/res"); fi
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" -I "$FW" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} -F "$BUILD/resources.ap_"

mkdir -p "$BUILD/test-classes/com/android/tools" "$BUILD/merged-assets"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BUILD/merged-assets
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$APP_PKG
EOP
echo "[aar.sh] $(ls "$BUILD"/aars | wc -l) AARs, $(( ${#S_ARGS[@]} / 2 )) res dirs; R for: $APP_PKG ${EXTRA//:/ }"
