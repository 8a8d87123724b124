#!/usr/bin/env bash
# Starts Debian's real VDR (package vdr, with vdr-plugin-satip as a tuner-less device) on
# 127.0.0.1 port 2001 from a fresh config folder, and waits until SVDRP answers. Run as root.
# VDR runs in its own UTS namespace with the host name "vdr", which the plug-in's greeting
# pattern expects. A VDR started earlier by this script is stopped first.
set -u
here=$(cd "$(dirname "$0")" && pwd)
dir=${VDR_DIR:-/tmp/fenlatix-vdr}
port=2001
if [ -f "$dir/vdr.pid" ]; then
  kill "$(cat "$dir/vdr.pid")" 2>/dev/null && sleep 2
fi
rm -rf "$dir"
mkdir -p "$dir/conf" "$dir/video" "$dir/cache"
cp "$here/channels.conf" "$dir/conf/"
cp /etc/vdr/sources.conf "$dir/conf/"
echo 127.0.0.1 > "$dir/conf/svdrphosts.conf"
# With -s the satip plug-in only tries 127.0.0.1:554 and sends no UPnP discovery.
setsid unshare -u sh -c "hostname vdr; exec vdr -c '$dir/conf' -v '$dir/video' --cachedir='$dir/cache' \
  --resdir=/usr/share/vdr -L /usr/lib/vdr/plugins -D- --no-kbd -p $port -u root -E- \
  -P'satip -s 127.0.0.1|DVBS2-1|Dummy'" </dev/null >"$dir/vdr.log" 2>&1 &
echo $! > "$dir/vdr.pid"
for i in $(seq 1 30); do
  sleep 1
  if exec 3<>"/dev/tcp/127.0.0.1/$port"; then
    line=""
    read -r -t 5 line <&3
    echo quit >&3
    exec 3<&- 3>&-
    case "$line" in 220*) echo "VDR answers: $line"; exit 0;; esac
  fi 2>/dev/null
done
echo "VDR did not answer on port $port" >&2
cat "$dir/vdr.log" >&2
exit 1
