"""Stand-in for the naats server, which can't be had here. Serves on 127.0.0.1:PORT:
/android/qari_shahid_mahmood.php?type=T&st=N answers the 20 rows of type T (1 audio, 2 video) from
row N of catalogue.txt, each with songTitle, songPath and trecord (that type's total), and each
songPath, /media/T/<row>.<ext> on the host that was asked, answers the placeholder clip in media/.
Usage: python3 naats_server.py PORT"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CLIPS = {"1": ("naat.mp3", "audio/mpeg"), "2": ("naat.mp4", "video/mp4")}
with open(os.path.join(HERE, "catalogue.txt"), encoding="utf-8") as catalogue:
    ROWS = [line.rstrip("\n").split("\t") for line in catalogue if line[0] in CLIPS]


def titles(kind):
    return [title for row_kind, title in ROWS if row_kind == kind]


def media_path(kind, n):
    return f"/media/{kind}/{n}{os.path.splitext(CLIPS[kind][0])[1]}"


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        host = url.netloc or self.headers["Host"]
        if url.path == "/android/qari_shahid_mahmood.php":
            query = parse_qs(url.query)
            kind, start = query["type"][0], int(query["st"][0])
            rows = titles(kind)
            self.answer("application/json", json.dumps([
                {"songTitle": title, "songPath": f"http://{host}{media_path(kind, n)}", "trecord": str(len(rows))}
                for n, title in enumerate(rows[start:start + 20], start)]).encode())
            return
        for kind, (clip, content_type) in CLIPS.items():
            if url.path in [media_path(kind, n) for n in range(len(titles(kind)))]:
                with open(os.path.join(HERE, "media", clip), "rb") as media:
                    self.answer(content_type, media.read())
                return
        self.send_error(404)

    def answer(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
