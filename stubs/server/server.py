#!/usr/bin/env python3
"""Stand-in for the app's web services, which can't be reached from here.

It listens on 127.0.0.1 as an HTTP proxy and answers every request by its path, whatever the
host: absolute-form requests for http, and CONNECT for https, where it speaks TLS with a
self-signed certificate that it makes at its first start (openssl) and puts into a PKCS12 trust store
(keytool) for the app's JVM. Its data is data.json beside this file; registrations and contact
messages are kept in the run directory. It stops when its standard input closes.

    python3 server.py --port 18080 --dir target/stub-server
"""
import argparse
import hashlib
import json
import os
import ssl
import struct
import subprocess
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
HTTPS_HOSTS = ["www.consultportal.example", "www.app-host.example", "www.events-portal.example"]  # the hosts the app calls over https
WEBSERVICES = "/mobile_app/index.php/webservices/"
REGISTER_FIELDS = ["firstName", "phoneNumber", "email", "city", "state", "gender", "interested_area[]", "vDeviceToken"]
CONTACT_FIELDS = ["name", "email", "mobileno", "message"]

lock = threading.RLock()


def make_certificate(run_dir):
    """A key and self-signed certificate, and the trust store that holds the certificate. They are
    made at the first start in run_dir and kept (made again when HTTPS_HOSTS changes), so a JVM that
    loaded the trust store still trusts the stand-in after a restart."""
    key, cert, store, hosts = (os.path.join(run_dir, n) for n in ("key.pem", "cert.pem", "truststore.p12", "hosts.txt"))
    san = ",".join("DNS:" + h for h in HTTPS_HOSTS + ["localhost"])
    if not os.path.exists(hosts) or open(hosts).read() != san:
        for old in (store, hosts):
            if os.path.exists(old):
                os.remove(old)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
                        "-days", "30", "-subj", "/CN=web-service stand-in", "-addext", "subjectAltName=" + san],
                       check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stand-in", "-file", cert, "-keystore", store,
                        "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
        with open(hosts, "w") as f:
            f.write(san)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def placeholder_png(path):
    """A plain 64x64 PNG in a colour taken from the path, so different images look different."""
    rgb = hashlib.md5(path.encode()).digest()[:3]
    raw = b"".join(b"\x00" + rgb * 64 for _ in range(64))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Store:
    """The data files: data.json (read only) and what the app sends (kept in the run directory)."""

    def __init__(self, run_dir):
        with open(os.path.join(HERE, "data.json")) as f:
            self.data = json.load(f)
        self.kept_file = os.path.join(run_dir, "kept.json")
        self.kept = {"users": [], "messages": []}
        if os.path.exists(self.kept_file):
            with open(self.kept_file) as f:
                self.kept = json.load(f)

    def keep(self, table, row):
        with lock:
            self.kept[table].append(row)
            with open(self.kept_file, "w") as f:
                json.dump(self.kept, f, indent=1)
            return len(self.kept[table])


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("stand-in: " + fmt % args + "\n")

    def do_CONNECT(self):
        self.send_response(200, "Connection Established")
        self.end_headers()
        tls = self.server.tls.wrap_socket(self.connection, server_side=True)
        Handler(tls, self.client_address, self.server)  # serves the requests inside the tunnel
        self.close_connection = True

    def do_GET(self):
        self.route({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.route(parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True))

    def route(self, form):
        url = urlsplit(self.path)
        path, query = url.path, parse_qs(url.query)
        host = url.netloc or self.headers.get("Host", "localhost")
        scheme = "https" if isinstance(self.connection, ssl.SSLSocket) else "http"
        field = {k: v[0] for k, v in form.items()}
        data = self.server.store.data
        if path == "/crm/bannerapi.php":
            return self.send_json(data["banners"])
        if path == "/crm/stallsapi.php":
            return self.send_json(data["stalls"])
        if path == "/crm/directorymemberapi.php":
            return self.send_json(data["directory"])
        if path == "/crm/consultantapi.php":
            return self.send_json(data["free_consultants"])
        if path == "/all-consultant.php":
            return self.send_json(data["consultants"])
        if path == "/all-product-cat.php":
            categories = query.get("cat[]", [])
            return self.send_json([{k: v for k, v in p.items() if k != "category"}
                                   for p in data["products"] if p["category"] in categories])
        if path == "/api/get_posts/":
            return self.send_json({"status": "ok", "posts": data["posts"]})
        if path == "/mobile_app/version.php":
            return self.send_json(data["version"])
        if path == WEBSERVICES + "get_state":
            return self.send_json({"success": "1", "state_list": [{"id": s["id"], "state_name": s["state_name"]}
                                                                  for s in data["states"]]})
        if path == WEBSERVICES + "get_city":
            for state in data["states"]:
                if state["id"] == field.get("state_id"):
                    return self.send_json({"success": "1", "city_list": state["cities"]})
            return self.send_json({"success": "0", "message": "Unknown state."})
        if path == WEBSERVICES + "user_register":
            return self.register(field, "%s://%s" % (scheme, host))
        if path.startswith("/mobile_app/qr/") and path.endswith(".png"):
            return self.send_qr(path[len("/mobile_app/qr/"):-len(".png")])
        if path == "/mivotix_app/index.php/webservices/contact_us":
            missing = [f for f in CONTACT_FIELDS if not field.get(f, "").strip()]
            if missing:
                return self.send_json({"success": "0", "message": "Please fill in " + ", ".join(missing) + "."})
            self.server.store.keep("messages", {f: field[f] for f in CONTACT_FIELDS})
            return self.send_json({"success": "1", "message": "Thank you, we will get back to you soon."})
        if "/images/" in path:
            return self.send_body(placeholder_png(path), "image/png")
        self.send_body(b"Not found", "text/plain", 404)

    def register(self, field, base_url):
        missing = [f for f in REGISTER_FIELDS if not field.get(f, "").strip()]
        if missing:
            return self.send_json({"success": "0", "message": "Please fill in " + ", ".join(missing) + "."})
        store = self.server.store
        with lock:
            if any(u["email"].lower() == field["email"].lower() for u in store.kept["users"]):
                return self.send_json({"success": "0", "message": "This email is already registered."})
            number = store.keep("users", field)
        return self.send_json({"success": "1", "message": "Registration successful.",
                               "qr_code": "%s/mobile_app/qr/%d.png" % (base_url, number)})

    def send_qr(self, number):
        users = self.server.store.kept["users"]
        if not number.isdigit() or not 0 < int(number) <= len(users):
            return self.send_body(b"Not found", "text/plain", 404)
        user = users[int(number) - 1]
        text = "Cosmo Fiesta registration %s: %s, %s, %s" % (number, user["firstName"], user["email"], user["phoneNumber"])
        png = subprocess.run(["qrencode", "-t", "PNG", "-s", "8", "-o", "-", text], check=True, capture_output=True).stdout
        self.send_body(png, "image/png")

    def send_json(self, value):
        self.send_body(json.dumps(value).encode("utf-8"), "application/json")

    def send_body(self, body, content_type, status=200):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--dir", default=os.path.join(HERE, "run"))
    args = parser.parse_args()
    os.makedirs(args.dir, exist_ok=True)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    server.tls = make_certificate(args.dir)
    server.store = Store(args.dir)
    threading.Thread(target=lambda: (sys.stdin.read(), os._exit(0)), daemon=True).start()
    print("stand-in ready on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
