# Stand-in for the app maker's server (and for the MailChimp API), for runs and tests on this machine.
# Python 3 standard library only. Usage: python3 stubs/server/server.py [--port 8931]
# Data files sit beside this script; what it records (push tokens, subscriptions) goes to the folder
# named by env STUB_DATA (default /tmp/ringtonium-stub).
import argparse, io, json, mimetypes, os, sqlite3, tempfile, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.environ.get("STUB_DATA", "/tmp/ringtonium-stub")
CATALOG_VERSION = 1
REDIRECTS = {"/learn_more": "/files/learn_more.html", "/video": "/files/video.html"}


def read(path):
    with open(path, "rb") as f:
        return f.read()


def read_lines(name):
    path = os.path.join(DATA, name)
    return read(path) if os.path.exists(path) else b""


def append_line(name, text):
    with open(os.path.join(DATA, name), "a") as f:
        f.write(text + "\n")


def catalog_zip(version):
    """A zip holding one file "library<version>": the SQLite database made from catalog.sql."""
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, "library%d" % version)
        db = sqlite3.connect(db_path)
        db.executescript(read(os.path.join(HERE, "catalog.sql")).decode("utf-8"))
        db.close()
        out = io.BytesIO()
        with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
            z.write(db_path, "library%d" % version)
        return out.getvalue()


def mailchimp_lists():
    return json.loads(read(os.path.join(HERE, "mailchimp_lists.json")))


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body=b"", ctype="text/plain; charset=utf-8", headers=()):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, value):
        self.send(200, json.dumps(value).encode("utf-8"), "application/json")

    def do_GET(self):
        path = urlsplit(self.path).path
        if path == "/catalog/version":
            self.send(200, str(CATALOG_VERSION).encode())
        elif path == "/catalog/library%d.zip" % CATALOG_VERSION:
            self.send(200, catalog_zip(CATALOG_VERSION), "application/zip")
        elif path == "/push/tokens":
            self.send(200, read_lines("tokens.txt"))
        elif path == "/mailchimp/subscribers":
            self.send(200, read_lines("subscribers.txt"))
        elif path in REDIRECTS:
            host = self.headers.get("Host", "localhost:%d" % self.server.server_port)
            self.send(302, headers=[("Location", "http://%s%s" % (host, REDIRECTS[path]))])
        elif path.startswith("/files/") and os.path.isfile(os.path.join(HERE, "files", os.path.basename(path))):
            name = os.path.basename(path)
            ctype = mimetypes.guess_type(name)[0] or "application/octet-stream"
            self.send(200, read(os.path.join(HERE, "files", name)), ctype)
        else:
            self.send(404, b"not found")

    do_HEAD = do_GET

    def do_POST(self):
        path = urlsplit(self.path).path
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        if path == "/infoscreen/get":
            self.send(200, read(os.path.join(HERE, "infoscreen.json")), "application/json")
        elif path == "/push/upload_token":
            append_line("tokens.txt", body["token"])
            self.send_json({"status": "ok"})
        elif path == "/mailchimp/lists":
            self.send_json(mailchimp_lists())
        elif path == "/mailchimp/listSubscribe":
            known = body.get("id") in [l["id"] for l in mailchimp_lists()]
            if known and body.get("email"):
                append_line("subscribers.txt", body["email"])
            self.send_json(bool(known and body.get("email")))
        else:
            self.send(404, b"not found")


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Stand-in for the app maker's server.")
    parser.add_argument("--port", type=int, default=8931)
    os.makedirs(DATA, exist_ok=True)
    ThreadingHTTPServer(("127.0.0.1", parser.parse_args().port), Handler).serve_forever()
