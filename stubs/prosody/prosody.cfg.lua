-- Stands in for the appliance cloud's XMPP server: Debian's prosody, run by stubs/prosody/run.sh
-- (which sets PROSODY_DIR to target/prosody) only inside the private network namespace.
-- c2s on 127.0.0.1:5222 without TLS, plain-text passwords, in-band registration, no s2s.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
data_path = ENV_PROSODY_DIR .. "/data"
pidfile = ENV_PROSODY_DIR .. "/prosody.pid"
log = { info = ENV_PROSODY_DIR .. "/prosody.log" }
certificates = ENV_PROSODY_DIR .. "/certs"
modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "legacyauth", "posix" }
modules_disabled = { "s2s" }

-- user accounts: the portal registers them on the domain its request names
VirtualHost "device.appliance.example"
VirtualHost "cloud.appliance.example"
-- device accounts (ReaderThread maps presences from these domains)
VirtualHost "group-a.example"
VirtualHost "group-b.example"
-- runs preset pref_host (the server and the devices' domain) to 127.0.0.1
VirtualHost "127.0.0.1"
-- default pref_host / pref_host_old names and roster domains the framework uses
VirtualHost "xmpp.host.example"
VirtualHost "main.server.example"
VirtualHost "server.example"
VirtualHost "legacy.server.example"
VirtualHost "device.vendor.example"
