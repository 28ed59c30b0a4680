#!/usr/bin/env bash
# Unpack the AARs that maven-dependency-plugin copied, put their classes on the
# class path (target/classes, target/test-classes), and generate R with aapt (v1).
# Args: <target dir> <framework-res.apk>
set -euo pipefail
T=$1; FW=$2
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack_classes() {  # <aar> <dest dir>
  local tmp; tmp=$(mktemp -d)
  if unzip -q -o "$1" classes.jar -d "$tmp" 2>/dev/null; then
    unzip -q -o "$tmp/classes.jar" -d "$2"
  fi
  rm -rf "$tmp"
}

RES=(); PKGS=()
for f in "$T"/aars/main/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -q -o "$f" AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true  # exit 11: no res/ in this AAR
  unpack_classes "$f" "$T/classes"
  if [ -d "$d/res" ]; then
    # aapt1: "Found tag id where item is expected" -> use the long form
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # aapt1 wants an id declared before a layout refers to it: declare it at each use
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
for f in "$T"/aars/test/*.aar; do   # test scope = all AARs; only those not in main/ go to test-classes
  [ -e "$T/aars/main/$(basename "$f")" ] || unpack_classes "$f" "$T/test-classes"
done

# the project's own R packages besides the app's, and the stand-ins' resources (stubs/res)
PKGS+=(com.dorleren.baseandroiddevlibrary com.syrirex.sdk com.lxj.xpopup)
RES+=(-S stubs/res)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$EXTRA"
echo "aapt: R for cn.melreza.app.gansu + ${#PKGS[@]} library packages"
