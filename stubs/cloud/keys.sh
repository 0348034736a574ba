#!/bin/sh
# Makes, at run time, the TLS key pair of the cloud stand-in (stubs/cloud): a PKCS12 file holding one
# self-signed certificate whose SAN names every host in stubs/cloud/hosts. No key is committed.
# JVMs that call the stand-in trust it with
#   -Djavax.net.ssl.trustStore=target/cloud/cloud.p12 -Djavax.net.ssl.trustStorePassword=cloudstandin
# Usage (from the project root): stubs/cloud/keys.sh [P12 [PASSWORD]]; an existing file is kept.
set -e
P12=${1:-target/cloud/cloud.p12}
PASS=${2:-cloudstandin}
[ -f "$P12" ] && exit 0
mkdir -p "$(dirname "$P12")"
SAN=$(awk '!/^#/ && NF > 1 && $2 != "localhost" { printf "%sdns:%s", (n++ ? "," : ""), $2 }' "$(dirname "$0")/hosts")
"${JAVA_HOME:+$JAVA_HOME/bin/}keytool" -genkeypair -alias cloud -keyalg RSA -keysize 2048 -validity 825 \
    -dname "CN=cloud stand-in" -ext "SAN=$SAN" -storetype PKCS12 -keystore "$P12" \
    -storepass "$PASS" -keypass "$PASS"
