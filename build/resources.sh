#!/bin/bash
# Unpacks the AARs' classes onto the class paths and links all resources with Debian's aapt,
# making com.quarolor.quarolor.R and, with the same ids, the other R packages the code imports.
# The assets bin/pie/rsync and bin/pie/ssh, which the album backup runs, are this machine's rsync and dbclient.
set -e
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(-S src/main/res); PKGS="com.quarolor.utils:com.quarolor.webdav"
for a in $T/aar/*.aar $T/aar/*.apklib; do
  [ -f "$a" ] || continue
  n=$(basename $a); d=$T/aar-x/${n%.*}
  [ -d $d ] || { mkdir -p $d; unzip -o -q $a -d $d; }
  # the project holds its own PullToRefreshGridView (over the sticky-header grid) and PullToRefreshListView
  # (with long clicks) in place of the library's
  rm -f $d/src/com/handmark/pulltorefresh/library/PullToRefresh{Grid,List}View.java
  case $n in androidx.test.*|androidx.tracing.*) out=$T/test-classes;; *) out=$T/classes;; esac
  [ -f $d/classes.jar ] && { unzip -o -qq $d/classes.jar -d $out -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }  # 11: only META-INF
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    RES+=(-S $d/res)
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
mkdir -p $T/assets/bin/pie
cp /usr/bin/rsync $T/assets/bin/pie/rsync; cp /usr/bin/dbclient $T/assets/bin/pie/ssh
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ -A $T/assets \
  --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quarolor.quarolor
P
