# Builds Sketch and runs its tests.
set -e
npm ci
mvn -q dependency:copy-dependencies
cap=node_modules/@capacitor/android/capacitor/src/main
t=target
aapt2 compile --dir $cap/res -o $t/cap.zip
pkgs=com.getcapacitor.android
for a in $t/dependency/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    unzip -qo $d/classes.jar -d $t/classes
    mkdir -p $d/res
    aapt2 compile --dir $d/res -o $d.zip
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 link -I $t/dependency/android-all-*.jar --manifest src/main/AndroidManifest.xml $t/*.zip $t/dependency/*.zip \
    -A $cap/assets -A src/main/assets -o $t/app.apk --java $t/gen --extra-packages $pkgs
rm $t/gen/it/dorvarel/sketch/R.java
javac -d $t/classes -cp "$t/dependency/*:$t/classes" $(find $cap/java $t/gen -name '*.java')
mvn test
