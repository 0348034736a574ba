#!/bin/sh
# Starts and stops the storage-box stand-in (stubs/device/DeviceStandIn.java) in the background.
# It runs from target/classes, so run `mvn compile` first; this script compiles nothing. Its SSH server's
# jars (Apache MINA SSHD and slf4j-api) come from the local Maven repository that the build fills.
#   stubs/device/device.sh start <folder> <serial> [--http-port N] [--state FILE]
#   stubs/device/device.sh stop
# The pid is kept in target/device-standin.pid, the output in target/device-standin.log.
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
PID="$ROOT/target/device-standin.pid"
LOG="$ROOT/target/device-standin.log"
M="$HOME/.m2/repository"
CP="$ROOT/target/classes:$M/org/apache/sshd/sshd-core/2.20.1/sshd-core-2.20.1.jar:$M/org/apache/sshd/sshd-common/2.20.1/sshd-common-2.20.1.jar:$M/org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar"
case "$1" in
start)
    shift
    if [ $# -lt 2 ]; then echo "usage: $0 start <folder> <serial> [--http-port N] [--state FILE]" >&2; exit 2; fi
    if [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; then echo "already running (pid $(cat "$PID"))" >&2; exit 1; fi
    java -cp "$CP" device.DeviceStandIn "$@" > "$LOG" 2>&1 &
    echo $! > "$PID"
    for _ in 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20; do
        if grep -q "ready" "$LOG" 2>/dev/null; then cat "$LOG"; exit 0; fi
        if ! kill -0 "$(cat "$PID")" 2>/dev/null; then cat "$LOG" >&2; rm -f "$PID"; exit 1; fi
        sleep 0.5
    done
    echo "not ready after 10 s, see $LOG" >&2; exit 1;;
stop)
    if [ -f "$PID" ]; then kill "$(cat "$PID")" 2>/dev/null; rm -f "$PID"; fi;;
*)
    echo "usage: $0 start <folder> <serial> [--http-port N] [--state FILE] | stop" >&2; exit 2;;
esac
