#!/usr/bin/env bash
# The Android-specific build steps that Maven calls (see pom.xml):
#   prepare  unpack the AARs, make R and the resource package with aapt, stage the sources
#            (all of src/main/java but build/excluded-sources.txt; ALL=true takes every file,
#            INCLUDE=prefix,... takes the listed files under those path prefixes too)
#   kotlin   compile the staged Kotlin sources with kotlinc 1.7.21 and kotlin-android-extensions
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=${BUILD_DIR:-$ROOT/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

prepare() {
  # 1. AARs: classes for kotlinc (target/aar-classes) and for javac and the tests (target/classes)
  local stamp
  stamp=$(ls "$T"/deps/aar "$T"/deps/test-aar 2>/dev/null)
  if [ "$stamp" != "$(cat "$T/aar.stamp" 2>/dev/null)" ]; then rm -rf "$T/aar" "$T/aar-classes"; echo "$stamp" > "$T/aar.stamp"; fi
  mkdir -p "$T/aar" "$T/aar-classes" "$T/test-classes"
  for aar in "$T"/deps/aar/*.aar "$T"/deps/test-aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      into=$T/aar-classes
      case "$aar" in */test-aar/*) into=$T/test-classes ;; esac
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$into" -x 'META-INF/*' || [ $? -eq 11 ]; fi
      done
    fi
  done
  # a fresh compile: the last run's classes and AndroidAnnotations sources go (javac would meet the old Foo_ sources again)
  rm -rf "$T/classes" "$T/generated-sources/annotations"; mkdir -p "$T/classes"
  cp -r "$T/aar-classes/." "$T/classes/"

  # 2. android-all without its Kotlin 1.9 module files, for kotlinc
  if [ ! -e "$T/deps/android-all-kt.jar" ]; then
    cp "$T/deps/tools/android-all.jar" "$T/deps/android-all-kt.jar"
    zip -q -d "$T/deps/android-all-kt.jar" 'META-INF/*.kotlin_module' || true
  fi

  # 3. Staged sources
  rm -rf "$T/staged-src"; mkdir -p "$T/staged-src"
  local list
  list=$(mktemp)
  if [ "${ALL:-false}" = true ] || [ ! -e build/excluded-sources.txt ]; then
    : > "$list"
  else
    grep -v '^\s*\(#\|$\)' build/excluded-sources.txt > "$list" || true
    if [ -n "${INCLUDE:-}" ]; then
      # with -Dinclude, files that git does not track yet (others' work in progress) come in only under those prefixes
      git ls-files --others --exclude-standard src/main/java >> "$list" || true
      for prefix in ${INCLUDE//,/ }; do grep -v "^$prefix" "$list" > "$list.1" || true; mv "$list.1" "$list"; done
    fi
  fi
  (find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort | grep -vxFf "$list" || true) |
    xargs -r cp --parents -t "$T/staged-src"
  rm "$list"
  if [ -d "$T/staged-src/src/main/java" ]; then
    mv "$T/staged-src/src/main/java" "$T/staged-java"; rm -rf "$T/staged-src"; mv "$T/staged-java" "$T/staged-src"
  fi

  # 4. R classes and the resource package (read by Robolectric through test_config.properties)
  local packages res=()
  packages=$( { grep -rhoE '^import ([a-z0-9_]+\.)+R\b' src/main/java stubs/src/main/java 2>/dev/null | sed -E 's/^import //; s/\.R$//'
                grep -rlE '(^|[^.A-Za-z0-9_])R\.(id|layout|string|drawable|mipmap|color|dimen|style|styleable|array|anim|attr|integer|menu|raw|xml|bool)\.' src/main/java stubs/src/main/java |
                  xargs grep -LE '^import ([a-z0-9_]+\.)+R;?$' | xargs -r sed -nE 's/^package ([a-zA-Z0-9_.]+).*/\1/p'
                for a in "$T"/deps/aar/*.aar; do sed -nE 's/.*package="([^"]+)".*/\1/p' "$T/aar/$(basename "$a" .aar)/AndroidManifest.xml" | head -1; done
              } | grep -vE '^(android|com\.brasaza\.app)$' | sort -u | paste -sd: )
  for a in "$T"/deps/aar/*.aar; do d=$T/aar/$(basename "$a" .aar)/res; if [ -d "$d" ]; then res+=(-S "$d"); fi; done
  if [ -d src/main/assets ]; then res+=(-A src/main/assets); fi
  for a in "$T"/deps/aar/*.aar; do d=$T/aar/$(basename "$a" .aar)/assets; if [ -n "$(ls -A "$d" 2>/dev/null)" ]; then res+=(-A "$d"); fi; done
  rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
  mkdir -p "$T/test-classes/com/android/tools"
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.brasaza.app
EOF
}

kotlin() {
  local sources=("$T/staged-src" stubs/src/main/java "$T/generated-sources/r")
  if [ -z "$(find "${sources[@]}" -name '*.kt' -print -quit 2>/dev/null)" ]; then echo "kotlin: no Kotlin sources staged"; return 0; fi
  local cp
  cp=$(tr ':' '\n' < "$T/deps/classpath.txt" | grep -v '/android-all' | paste -sd:)
  cp="$cp:$T/aar-classes:$T/deps/android-all-kt.jar"
  local args=$T/kotlinc.args
  {
    echo "-d"; echo "$T/classes"
    echo "-classpath"; echo "$cp"
    echo "-jvm-target"; echo "1.8"
    echo "-no-stdlib"; echo "-no-reflect"; echo "-nowarn"
    echo "-Xnullability-annotations=@android.support.annotation:ignore"
    echo "-Xnullability-annotations=@android.annotation:ignore"
    echo "-Xplugin=$T/deps/tools/kotlin-android-extensions.jar"
    echo "-P"; echo "plugin:org.jetbrains.kotlin.android:package=com.brasaza.app"
    echo "-P"; echo "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res"
    for s in "${sources[@]}"; do [ -d "$s" ] && echo "$s"; done
  } > "$args"
  local kcp
  kcp=$(ls "$T"/deps/kotlinc/*.jar | paste -sd:)
  if ! java -Xmx${KOTLINC_XMX:-4g} -Xss8m -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @"$args" 2>&1 | tee "$T/kotlinc.log" | grep -vE '^warning:'; then :; fi
  if grep -qE '(^e: |^error:|^exception:|: error: )' "$T/kotlinc.log"; then
    echo "kotlin: errors (target/kotlinc.log)"
    [ "${ALL:-false}" = true ] || [ "${KEEPGOING:-false}" = true ] || return 1
  fi
}

"$@"
