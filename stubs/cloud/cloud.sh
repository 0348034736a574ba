#!/bin/sh
# Starts or stops the cloud stand-in (stubs/cloud/CloudStandIn) in the background, from target/classes
# (run `mvn compile` first). State is kept in target/cloud/state.properties; the log, with the
# verification codes it "texts" to users, is target/cloud/cloud.log. Options after `start` go to the
# stand-in, e.g.: stubs/cloud/cloud.sh start --device-serial ac1ddf000001 --user 13800000000:secret
set -e
cd "$(dirname "$0")/../.."
DIR=target/cloud
case "$1" in
start)
    shift
    if [ -f $DIR/cloud.pid ] && kill -0 "$(cat $DIR/cloud.pid)" 2>/dev/null; then echo "already running"; exit 0; fi
    mkdir -p $DIR
    sh stubs/cloud/keys.sh
    java -cp target/classes cloud.CloudStandIn --state $DIR/state.properties "$@" > $DIR/cloud.log 2>&1 &
    echo $! > $DIR/cloud.pid
    sleep 1
    if ! kill -0 "$(cat $DIR/cloud.pid)" 2>/dev/null; then cat $DIR/cloud.log; rm -f $DIR/cloud.pid; exit 1; fi
    echo "cloud stand-in running, pid $(cat $DIR/cloud.pid), log $DIR/cloud.log"
    ;;
stop)
    if [ -f $DIR/cloud.pid ]; then kill "$(cat $DIR/cloud.pid)" || true; rm -f $DIR/cloud.pid; fi
    ;;
*)
    echo "usage: $0 start [options] | stop" >&2
    exit 2
    ;;
esac
