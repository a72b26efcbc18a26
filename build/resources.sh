#!/bin/bash
# Compiles the app's and the AARs' resources with aapt: R classes for each package, and the resource
# package that Robolectric loads; unpacks the AARs' classes into target/classes; makes the backend
# stand-in's TLS key and the trust store that points the app at it.
set -e
t=target; mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
S=(); P=()
for a in $t/aar/*.aar; do rm -rf ${a%.aar}; unzip -qo $a -d ${a%.aar}; done
for d in $t/aar/*/; do
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --auto-add-overlay \
  --extra-packages $(IFS=:; echo "${P[*]}") -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F $t/resources.ap_
# aapt writes a Manifest.java per package when the manifest declares a permission; the app has its own.
find $t/generated-sources/r -name Manifest.java -delete
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=jp.co.selronix.compassapp
EOT
if [ ! -f $t/trust.p12 ]; then
  san=dns:localhost$(sed 's/^[^ ]* //; s/ /\n/g' stubs/server/hosts | grep -v '^localhost$' | sed 's/^/,dns:/' | tr -d '\n')
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=$san \
    -keystore $t/stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $t/stub.p12 -storepass changeit -file $t/stub.cer
  keytool -importcert -noprompt -alias stub -file $t/stub.cer -keystore $t/trust.p12 -storetype PKCS12 -storepass changeit
fi
