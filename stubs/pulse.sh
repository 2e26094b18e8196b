#!/usr/bin/env bash
# Stand-in speakers and microphone: a PulseAudio null sink named "speaker". Its monitor is the
# default source, so what plays is what the microphone hears. Installs the Debian packages first
# when they are missing (needs root), then starts the daemon unless one already answers.
set -e
if ! command -v pulseaudio >/dev/null || ! command -v paplay >/dev/null || ! command -v espeak-ng >/dev/null \
        || [ ! -e /usr/share/alsa/alsa.conf.d/pulse.conf ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq pulseaudio pulseaudio-utils libasound2-plugins espeak-ng >/dev/null
fi
if ! pactl info >/dev/null 2>&1; then
    pulseaudio -D --exit-idle-time=-1 -n --load="module-null-sink sink_name=speaker" \
        --load=module-native-protocol-unix 2>/dev/null
    for _ in 1 2 3 4 5 6 7 8 9 10; do pactl info >/dev/null 2>&1 && break; sleep 0.5; done
fi
pactl info | grep -E "Default (Sink|Source)"
