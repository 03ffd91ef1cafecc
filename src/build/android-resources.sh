#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  1. explodes every AAR that maven-dependency-plugin copied to target/aars/{main,test}
#  2. extracts their classes.jar (and libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs, e.g. androidx.test:monitor) so that kotlinc,
#     javac and surefire all see them
#  3. runs Debian's aapt over src/main/res + every AAR's res/ (app first, libraries as
#     overlays) -> target/generated-sources/r/**/R.java (app + each library package)
#     and target/resources.ap_ (resources.arsc + binary XML + manifest) for Robolectric
# usage: android-resources.sh <project basedir> <project build dir> [java.home]
set -euo pipefail
base=$1
build=$2
JAR=${3:+$3/bin/jar}
[ -x "${JAR:-}" ] || JAR=jar
rdir=$build/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() {          # explode <dir with *.aar> <class output dir>
  local src=$1 out=$2 aar d j
  mkdir -p "$out"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    d=${aar%.aar}
    if [ ! -f "$d/.exploded" ] || [ "$aar" -nt "$d/.exploded" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && "$JAR" xf "$aar")
      touch "$d/.exploded"
    fi
    stamp="$out/.aar-stamps/$(basename "$d")"     # skip unchanged AARs on rebuilds
    if [ ! -f "$stamp" ] || [ "$d/.exploded" -nt "$stamp" ]; then
      mkdir -p "$out/.aar-stamps"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && "$JAR" xf "$j")
      done
      touch "$stamp"
    fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  shopt -u nullglob
}
explode "$build/aars/main" "$build/classes"
explode "$build/aars/test" "$build/test-classes"

rm -rf "$rdir"; mkdir -p "$rdir"
resargs=(-S "$base/src/main/res")   # first -S wins; the rest are overlays
pkgs=()
for d in "$build/aars/main"/*/; do
  d=${d%/}
  [ -d "$d/res" ] || continue
  resargs+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=(io.rong.imkit com.luck.picture.lib)   # stand-in SDKs whose R the app names
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: ${#pkgs[@]} library packages: $extra"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${resargs[@]}" \
  -I "$framework" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -J "$rdir" \
  -F "$build/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
# the app keeps its generated Manifest class (custom permissions) among its sources
rm -f "$rdir/com/md/yleducationuser/Manifest.java"
