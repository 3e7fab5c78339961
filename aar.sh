# Run by Maven at process-sources: puts the classes of the AARs in target/dependency into target/classes,
# and links their resources with src/main/res in Debian's aapt, which makes tracker.R, the libraries' R
# classes and the resource apk that Robolectric reads (target/app.ap_).
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes
res= packages=
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  [ ! -s "$d/R.txt" ] || packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# aapt 1 reads no <id name=".."/>, nor references newer than the framework-res.apk it links against
find aar -path '*/res/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/\/system_\|:lStar\|clipToOutline/d' {} +
aapt package -f -m --auto-add-overlay --custom-package tracker --extra-packages "${packages#:}" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
javac -nowarn -d classes $(find gen -name R.java)
