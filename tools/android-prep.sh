#!/usr/bin/env bash
# Unpack AARs, put their classes on the class path, fix their res/ for Debian's aapt (v1),
# run aapt to build a binary resource apk + the app's R.java, and add an R class per AAR package.
# All inputs come from the environment (set in pom.xml).
set -euo pipefail
: "$AARS_DIR" "$TEST_AARS_DIR" "$UNPACK_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"
: "$MANIFEST" "$APP_RES" "$GEN_DIR" "$RES_APK" "$FRAMEWORK_RES"
# EXTRA_R_PACKAGES: packages whose R the code names but no AAR here brings (stand-ins, the IM UI module)

# aapt2-era AAR values -> aapt v1 syntax
fix_values() {
  awk '
    { gsub(/<id name="/, "<item type=\"id\" name=\"") }      # <id/> is aapt2-only
    /<attr name="android:lStar"\/>/ { next }                 # API 31 attr, unknown to API 29 framework-res
    /<attr / && /name="android:/ { gsub(/ format="[^"]*"/, "") }  # aapt1 rejects re-declared framework attrs
    { print }' "$1" > "$1.tmp" && mv "$1.tmp" "$1"
}

# extract ZIP DEST [ENTRY_PATTERNS...]: unzip if installed (fast), else the JDK's jar
extract() {
  local zip=$1 dest=$2; shift 2
  mkdir -p "$dest"
  if command -v unzip > /dev/null; then
    unzip -qo "$zip" "$@" -d "$dest" || [ $? -eq 11 ]   # 11: some pattern matched nothing
  else
    (cd "$dest" && jar xf "$zip" "${@%/\*}")
  fi
}

# unpack DIR_OF_AARS CLASSES_DEST -> prints unpacked dirs
unpack() {
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$UNPACK_DIR/$(basename "$aar" .aar)"
    if [ ! -e "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d" "$2"
      extract "$aar" "$d" classes.jar 'libs/*' 'res/*' AndroidManifest.xml
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && extract "$j" "$2"
      done
      if [ -d "$d/res" ]; then
        for f in "$d"/res/values*/*.xml; do [ -e "$f" ] && fix_values "$f"; done
      fi
      touch "$d/.done"
    fi
    echo "$d"
  done
}

mkdir -p "$UNPACK_DIR"
unpack "$TEST_AARS_DIR" "$TEST_CLASSES_DIR" > /dev/null
res_args=(-S "$APP_RES")
pkgs=(${EXTRA_R_PACKAGES:-})
while read -r d; do
  [ -d "$d/res" ] || continue
  res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done < <(unpack "$AARS_DIR" "$CLASSES_DIR")

rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR" "$(dirname "$RES_APK")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN_DIR" -F "$RES_APK"
{ set +x; } 2>/dev/null

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
app_r="$GEN_DIR/${app_pkg//.//}/R.java"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to app:lStar
if grep -qE 'ColorStateListItem_lStar *=' "$app_r" && ! grep -q 'ColorStateListItem_android_lStar *=' "$app_r"; then
  sed -i -E 's/^( *)public static final int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$app_r"
fi

# Library R classes: instead of one full copy per AAR package (aapt --extra-packages, ~1.4 MB
# of source each), tiny subclasses of the app's R classes. The JVM resolves a static field
# through superclasses, so androidx.core.R$attr.lStar finds the app's R$attr.lStar.
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$app_r"
types=$(sed -n -E 's/^ *public static class ([a-z_]+) \{.*/\1/p' "$app_r")
for pkg in "${pkgs[@]}"; do
  [ "$pkg" = "$app_pkg" ] && continue
  f="$GEN_DIR/${pkg//.//}/R.java"; mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$f"
done
