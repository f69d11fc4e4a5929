#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so this unpacks the AARs that
# it copied into target/aars, puts their classes into target/classes (test ones into
# target/test-classes), and compiles src/main/res with the AARs' res/ through Debian's aapt into
# R.java (the app's and each library's package) and target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() {  # $1: aars/ subfolder, $2: classes folder
	for a in "$T/aars/$1"/*.aar; do
		d=$T/aar/$(basename "$a" .aar)
		[ -d "$d" ] && continue
		unzip -qo "$a" -d "$d"
		for j in "$d/classes.jar" "$d"/libs/*.jar; do
			if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; fi
		done
		# What aapt 10 rejects in these AARs' resources.
		if [ -d "$d/res" ]; then
			find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
				-e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
				-e 's#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
				-e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
			find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
		fi
	done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

args=(-S src/main/res)
pkgs=com.priroto.aeroportmp
for d in "$T"/aar/*/; do
	if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
	if [ -s "$d/R.txt" ]; then
		pkgs+=:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
	-J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$pkgs"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.priroto.aeroportmp
PROPS
