#!/usr/bin/env bash
# Build step for what Maven has no Android plugin for here (run by exec-maven-plugin in
# generate-sources): unpacks the AARs' classes onto the class path, moves ShowcaseView onto AndroidX
# names, links the resources with aapt2 keeping the ids that R.java declares, and writes the
# libraries' R classes to target/aapt-r. R.java in src/main/java stays the app's R.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-target}
PKG=com.fenlaren.co.app.newfakechatmessage
APP_R=src/main/java/com/fenlaren/co/app/newfakechatmessage/R.java

sum=$( (ls -l $T/aar; find src/main/res src/main/assets src/main/AndroidManifest.xml $APP_R tools -type f | sort | xargs cat) | sha1sum)
if [ -f $T/res.sum ] && [ "$(cat $T/res.sum)" = "$sum" ] && [ -f $T/resources.ap_ ] && [ -d $T/classes/androidx ]; then
    echo "resources up to date"; exit 0
fi
rm -rf $T/aar-x $T/flat $T/aapt-r
mkdir -p $T/aar-x $T/flat $T/classes $T/test-classes $T/aapt-r

# AAR classes: Robolectric's own AARs go to the test class path, the app's to the main one.
extra=(); libs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar); d=$T/aar-x/$name
    unzip -q -o "$aar" -d "$d"
    case $name in monitor-*|espresso-idling-resource-*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    jar=$d/classes.jar
    if [[ $name == library-5.4.3 ]]; then
        java -cp "$T/tools-lib/*" tools/Jetify.java "$jar" "$d/classes-androidx.jar"
        jar=$d/classes-androidx.jar
    fi
    [ -f "$jar" ] && unzip -q -o "$jar" -d $dest
    for l in "$d"/libs/*.jar; do [ -f "$l" ] && unzip -q -o "$l" -d $dest; done
    if [ $dest = $T/classes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        aapt2 compile --dir "$d/res" -o $T/flat/$name.flata
        libs+=("$name")
        extra+=(--extra-packages "$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.flata

# Overlays: the last wins, so core first, the app last.
overlays=(-R $T/flat/core-1.5.0.flata)
for n in "${libs[@]}"; do
    case $n in core-1.5.0|appcompat-1.3.1|library-5.4.3|material-1.4.0) ;; *) overlays+=(-R $T/flat/$n.flata) ;; esac
done
overlays+=(-R $T/flat/appcompat-1.3.1.flata -R $T/flat/library-5.4.3.flata -R $T/flat/material-1.4.0.flata -R $T/flat/app.flata)

# Stable ids from R.java, so each app resource keeps the number the code was built with.
awk '/public static final class/ { type = $5 }
     type != "styleable" && /static int [A-Za-z0-9_]+ = [0-9]+;/ { gsub(";", ""); print type, $4, $6 }' $APP_R |
while read -r type name value; do
    if [ "$type" = style ] && grep -rqs "name=\"${name//_/.}\"" src/main/res/values*; then name=${name//_/.}; fi
    printf '%s:%s/%s = 0x%08x\n' $PKG "$type" "$name" "$value"
done > $T/stable-ids.txt

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml -I "$FRAMEWORK" --auto-add-overlay \
    "${overlays[@]}" "${assets[@]}" --stable-ids $T/stable-ids.txt \
    --java $T/aapt-r --non-final-ids --output-text-symbols $T/R.txt "${extra[@]}"
rm -rf $T/aapt-r/com/fenlaren
echo "$sum" > $T/res.sum
echo "resources linked: $(ls $T/flat | wc -l) compiled sets"
