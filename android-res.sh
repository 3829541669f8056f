#!/usr/bin/env bash
# Runs in generate-sources (after maven-dependency-plugin copied the .aar files in initialize):
#  1. puts every AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs such as androidx.test:monitor);
#  2. compiles src/main/res + every AAR's res/ with aapt v1 into target/resources.ap_ and
#     generates R.java for the app package and every library package;
#  3. writes com/android/tools/test_config.properties so Robolectric (binary resources) finds them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

unjar() { # $1=aar dir  $2=dest class dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
}
needs_jetifier() { # $1=aar: its classes name android/support/ types without being such a library (androidx.media is)
  # (grep -c, not -q: with pipefail an early-exiting grep makes unzip fail with SIGPIPE)
  local j r=1; j=$(mktemp)
  if unzip -p "$1" classes.jar > "$j" 2>/dev/null && ! unzip -Z1 "$j" | grep -c '^android/support/' >/dev/null \
     && unzip -p "$j" '*.class' 2>/dev/null | grep -ac 'android/support/' >/dev/null; then r=0; fi
  rm -f "$j"; return $r
}
mkdir -p $T/classes $T/test-classes/com/android/tools
for a in $T/aars/*/*.aar; do   # unzip each .aar next to itself (once)
  d=${a%.aar}
  [ -d "$d" ] && continue
  if needs_jetifier "$a"; then   # support library -> androidx, in place, before anything reads the AAR
    java -cp "$(cat $T/jetifier.classpath)" build/Jetify.java "$a" "$d.jetified.aar" || { echo "jetifier failed on $a" >&2; exit 1; }
    mv "$d.jetified.aar" "$a"
    echo "jetified: $(basename "$a")"
  fi
  unzip -qo "$a" -d "$d"
  # AARs' values.xml are written for aapt2; make them acceptable to aapt v1:
  #   <id name="x"/>                      -> <item type="id" name="x"/>
  #   <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>
  find "$d" -path '*/res/values*' -name '*.xml' -exec perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:)}{$1$2}g;
    s{(<attr\b[^>]*?\bname="android:[^"]*")\s+format="[^"]*"}{$1}g;
  ' {} +
  #   layouts may reference an id before its @+id definition (aapt2 allows it): "@id/x" -> "@+id/x"
  find "$d/res" -name '*.xml' ! -path '*/res/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} + 2>/dev/null || true
done
for d in $T/aars/test/*/; do [ -d "$d" ] && unjar "$d" $T/test-classes; done

RES_ARGS=(-S src/main/res)
LIBS=()
for a in $(tr ':' ' ' < $T/aars/main.order); do   # dependency order: earlier -S wins in aapt
  d=$T/aars/main/$(basename "$a" .aar)
  unjar "$d" $T/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && LIBS+=("$pkg=$d/R.txt")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
done

# One aapt run over app + library res (first -S wins on conflicts): resources.ap_, the app's R.java
# (every resource, constant ids) and R.txt with all symbols.
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -A src/main/assets "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" --min-sdk-version 21 --target-sdk-version 29 \
  -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_

# Each library's R class holds just the symbols in the library's own R.txt, with the ids from the
# app's R.txt (what AGP does; aapt's --extra-packages would copy all ~7k symbols into every package).
perl - $T/R.txt $T/generated-sources/r "${LIBS[@]}" <<'PERL'
use strict;
my ($appR, $out, @libs) = @ARGV;
my (%val, %pkgs);
open my $a, '<', $appR or die "$appR: $!";
while (<$a>) { chomp; $val{"$2 $3"} = [$1, $4] if /^(\S+) (\S+) (\S+) (.+)$/; }
for (@libs) {
  my ($p, $f) = split /=/, $_, 2;
  open my $h, '<', $f or die "$f: $!";
  while (<$h>) { $pkgs{$p}{"$1 $2"} = 1 if /^\S+ (\S+) (\S+) /; }
}
for my $p (sort keys %pkgs) {
  my (%types, @gone);
  for my $k (keys %{$pkgs{$p}}) {
    my $v = $val{$k} or do { push @gone, $k; next };  # symbols of an older dependency version
    my ($t, $n) = split / /, $k;
    $types{$t}{$n} = $v;
  }
  (my $dir = "$out/$p") =~ s{\.}{/}g;
  system('mkdir', '-p', $dir) == 0 or die;
  open my $o, '>', "$dir/R.java" or die;
  print $o "package $p;\n\npublic final class R {\n";
  for my $t (sort keys %types) {
    print $o "  public static final class $t {\n";
    print $o "    public static final $types{$t}{$_}[0] $_ = $types{$t}{$_}[1];\n" for sort keys %{$types{$t}};
    print $o "  }\n";
  }
  print $o "}\n";
  print "R: $p: skipped ${\ scalar @gone} symbols not in the merged resources\n" if @gone;
}
PERL

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
