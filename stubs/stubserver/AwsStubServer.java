// Small working replacement for the two Amazon Web Services APIs the app calls (EC2 and S3), for
// runs and tests on this machine. It listens on 127.0.0.1 only; the app reaches it when the
// setting "aws_endpoint_url" (default shared preferences) holds its base URL.
//   EC2 (Query API): POST <base>/<region>  Action=DescribeInstances -> the instances it holds for
//   that region. S3 (path style): GET / (buckets), GET /bucket (objects, prefix/delimiter/marker/
//   max-keys), PUT /bucket/key (put, or copy with x-amz-copy-source / x-amz-storage-class),
//   GET /bucket/key, DELETE /bucket/key. Every request must carry a known access key id in its
//   signature; signatures themselves are not verified.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AwsStubServer {

    /** One EC2 instance as DescribeInstances lists it. */
    public static class Ec2Instance {
        final String id, type, zone, platform, architecture, privateIp, publicDns;
        final Map<String, String> tags = new LinkedHashMap<>();

        public Ec2Instance(String id, String type, String zone, String platform, String architecture,
                           String privateIp, String publicDns) {
            this.id = id; this.type = type; this.zone = zone; this.platform = platform;
            this.architecture = architecture; this.privateIp = privateIp; this.publicDns = publicDns;
        }

        public Ec2Instance tag(String key, String value) { tags.put(key, value); return this; }
    }

    private static class S3Object {
        final byte[] data; final String storageClass; final Date modified = new Date();
        S3Object(byte[] data, String storageClass) { this.data = data; this.storageClass = storageClass; }
    }

    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/]+)/");

    private final HttpServer server;
    private final Map<String, String> keys = new LinkedHashMap<>();
    private final Map<String, List<Ec2Instance>> instancesByRegion = new LinkedHashMap<>();
    private final Map<String, TreeMap<String, S3Object>> buckets = new TreeMap<>();

    public AwsStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public AwsStubServer start() { server.start(); return this; }

    public void stop() { server.stop(0); }

    public String getBaseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized AwsStubServer addAccessKey(String accessKeyId, String secretKey) {
        keys.put(accessKeyId, secretKey); return this;
    }

    public synchronized AwsStubServer addInstance(String region, Ec2Instance instance) {
        instancesByRegion.computeIfAbsent(region, r -> new ArrayList<>()).add(instance); return this;
    }

    public synchronized AwsStubServer addBucket(String name) {
        buckets.computeIfAbsent(name, n -> new TreeMap<>()); return this;
    }

    public synchronized AwsStubServer putObject(String bucket, String key, byte[] data) {
        addBucket(bucket); buckets.get(bucket).put(key, new S3Object(data, "STANDARD")); return this;
    }

    public synchronized boolean hasObject(String bucket, String key) {
        return buckets.containsKey(bucket) && buckets.get(bucket).containsKey(key);
    }

    public synchronized String storageClassOf(String bucket, String key) {
        return hasObject(bucket, key) ? buckets.get(bucket).get(key).storageClass : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher m = CREDENTIAL.matcher(auth == null ? "" : auth);
            String accessKey = m.find() ? m.group(1) : null;
            String form = new String(body, StandardCharsets.UTF_8);
            boolean ec2 = "POST".equals(exchange.getRequestMethod()) && form.contains("Action=");
            synchronized (this) {
                if (accessKey == null || !keys.containsKey(accessKey)) {
                    if (ec2) {
                        send(exchange, 401, "<Response><Errors><Error><Code>AuthFailure</Code><Message>"
                                + "AWS was not able to validate the provided access credentials</Message>"
                                + "</Error></Errors><RequestID>1</RequestID></Response>");
                    } else {
                        s3Error(exchange, 403, "InvalidAccessKeyId",
                                "The AWS Access Key Id you provided does not exist in our records.");
                    }
                    return;
                }
                if (ec2) {
                    handleEc2(exchange, form);
                } else {
                    handleS3(exchange, body);
                }
            }
        } catch (Exception e) {
            // Any exception, EC2 requests included, is answered as an S3-style XML error with
            // status 500, whereas EC2 reports its errors in the Response/Errors form used above.
            s3Error(exchange, 500, "InternalError", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handleEc2(HttpExchange exchange, String form) throws IOException {
        Map<String, String> params = parseQuery(form);
        // Only DescribeInstances is answered here; every other EC2 action gets InvalidAction,
        // though the real EC2 API offers many actions.
        if (!"DescribeInstances".equals(params.get("Action"))) {
            send(exchange, 400, "<Response><Errors><Error><Code>InvalidAction</Code><Message>"
                    + "Unsupported action</Message></Error></Errors><RequestID>1</RequestID></Response>");
            return;
        }
        String region = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        StringBuilder xml = new StringBuilder("<DescribeInstancesResponse xmlns=\"http://ec2.amazonaws.com/doc/2016-11-15/\">"
                + "<requestId>1</requestId><reservationSet>");
        int reservation = 0;
        // InstanceId and Filter parameters are ignored, so every instance held for the region is
        // listed, whereas EC2 narrows the list by them.
        for (Ec2Instance i : instancesByRegion.getOrDefault(region, new ArrayList<>())) {
            // Each instance gets a reservation of its own, numbered r-1, r-2 and so on, whereas
            // EC2 groups instances launched together in one reservation.
            xml.append("<item><reservationId>r-").append(++reservation).append("</reservationId><instancesSet><item>")
                    .append(el("instanceId", i.id)).append(el("instanceType", i.type))
                    .append("<placement>").append(el("availabilityZone", i.zone)).append("</placement>")
                    .append(el("platform", i.platform)).append(el("architecture", i.architecture))
                    .append(el("privateIpAddress", i.privateIp)).append(el("dnsName", i.publicDns))
                    .append("<tagSet>");
            for (Map.Entry<String, String> t : i.tags.entrySet()) {
                xml.append("<item>").append(el("key", t.getKey())).append(el("value", t.getValue())).append("</item>");
            }
            xml.append("</tagSet></item></instancesSet></item>");
        }
        xml.append("</reservationSet></DescribeInstancesResponse>");
        send(exchange, 200, xml.toString());
    }

    private void handleS3(HttpExchange exchange, byte[] body) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] parts = path.replaceFirst("^/", "").split("/", 2);
        String bucket = URLDecoder.decode(parts[0], "UTF-8");
        String key = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
        if (bucket.isEmpty()) {
            StringBuilder xml = new StringBuilder("<ListAllMyBucketsResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">"
                    + "<Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner><Buckets>");
            for (String name : buckets.keySet()) {
                // Every bucket reports the epoch, 1970-01-01T00:00:00.000Z, as its creation date,
                // unlike S3, which gives the date the bucket was made.
                xml.append("<Bucket>").append(el("Name", name)).append(el("CreationDate", date(new Date(0)))).append("</Bucket>");
            }
            send(exchange, 200, xml.append("</Buckets></ListAllMyBucketsResult>").toString());
            return;
        }
        TreeMap<String, S3Object> objects = buckets.get(bucket);
        // Buckets exist here only through addBucket or putObject. A PUT to an unknown bucket name
        // gets NoSuchBucket, where S3 would create the bucket.
        if (objects == null) {
            s3Error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
            return;
        }
        if (key.isEmpty()) {
            if ("GET".equals(method)) listObjects(exchange, bucket, objects, query);
            else send(exchange, 200, "");
            return;
        }
        switch (method) {
            case "PUT": {
                String source = exchange.getRequestHeaders().getFirst("x-amz-copy-source");
                String storageClass = exchange.getRequestHeaders().getFirst("x-amz-storage-class");
                if (source != null) {
                    String[] src = URLDecoder.decode(source, "UTF-8").replaceFirst("^/", "").split("/", 2);
                    S3Object from = buckets.containsKey(src[0]) ? buckets.get(src[0]).get(src[1]) : null;
                    if (from == null) {
                        s3Error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                        return;
                    }
                    S3Object copy = new S3Object(from.data, storageClass != null ? storageClass : "STANDARD");
                    objects.put(key, copy);
                    send(exchange, 200, "<CopyObjectResult>" + el("LastModified", date(copy.modified))
                            + el("ETag", "\"" + md5(copy.data) + "\"") + "</CopyObjectResult>");
                } else {
                    String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                    byte[] data = sha != null && sha.startsWith("STREAMING-") ? unchunk(body) : body;
                    objects.put(key, new S3Object(data, storageClass != null ? storageClass : "STANDARD"));
                    exchange.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
                    send(exchange, 200, "");
                }
                return;
            }
            case "DELETE":
                objects.remove(key);
                exchange.sendResponseHeaders(204, -1);
                return;
            case "GET":
            case "HEAD": {
                S3Object o = objects.get(key);
                if (o == null) {
                    s3Error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                exchange.getResponseHeaders().add("ETag", "\"" + md5(o.data) + "\"");
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                // The storage class header is sent for every object, STANDARD ones included,
                // whereas S3 leaves it out for STANDARD objects.
                exchange.getResponseHeaders().add("x-amz-storage-class", o.storageClass);
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(o.data.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, o.data.length == 0 ? -1 : o.data.length);
                    try (OutputStream out = exchange.getResponseBody()) { out.write(o.data); }
                }
                return;
            }
            default:
                s3Error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed");
        }
    }

    private void listObjects(HttpExchange exchange, String bucket, TreeMap<String, S3Object> objects,
                             Map<String, String> query) throws Exception {
        String prefix = query.getOrDefault("prefix", "");
        String delimiter = query.get("delimiter");
        String marker = query.getOrDefault("marker", "");
        // max-keys is not capped, so a value above 1000 returns that many keys, whereas S3 returns
        // at most 1000 per listing.
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "1000"));
        boolean urlEncoding = "url".equals(query.get("encoding-type"));
        StringBuilder contents = new StringBuilder();
        TreeSet<String> commonPrefixes = new TreeSet<>();
        int count = 0;
        boolean truncated = false;
        String last = null;
        for (Map.Entry<String, S3Object> e : objects.tailMap(marker, false).entrySet()) {
            String k = e.getKey();
            if (!k.startsWith(prefix)) continue;
            String group = null;
            if (delimiter != null && !delimiter.isEmpty()) {
                int at = k.indexOf(delimiter, prefix.length());
                if (at >= 0) group = k.substring(0, at + delimiter.length());
            }
            if (group != null && commonPrefixes.contains(group)) continue;
            if (count == maxKeys) { truncated = true; break; }
            count++;
            last = k;
            if (group != null) {
                commonPrefixes.add(group);
            } else {
                S3Object o = e.getValue();
                contents.append("<Contents>").append(el("Key", encode(k, urlEncoding)))
                        .append(el("LastModified", date(o.modified))).append(el("ETag", "\"" + md5(o.data) + "\""))
                        .append(el("Size", String.valueOf(o.data.length))).append(el("StorageClass", o.storageClass))
                        .append("</Contents>");
            }
        }
        StringBuilder xml = new StringBuilder("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">")
                .append(el("Name", bucket)).append(el("Prefix", encode(prefix, urlEncoding)))
                .append(el("Marker", encode(marker, urlEncoding))).append(el("MaxKeys", String.valueOf(maxKeys)));
        if (delimiter != null) xml.append(el("Delimiter", encode(delimiter, urlEncoding)));
        if (urlEncoding) xml.append(el("EncodingType", "url"));
        xml.append(el("IsTruncated", String.valueOf(truncated)));
        // NextMarker is sent whenever the listing is truncated, whereas S3 sends it only when the
        // request named a delimiter.
        if (truncated && last != null) xml.append(el("NextMarker", encode(last, urlEncoding)));
        xml.append(contents);
        for (String p : commonPrefixes) {
            xml.append("<CommonPrefixes>").append(el("Prefix", encode(p, urlEncoding))).append("</CommonPrefixes>");
        }
        send(exchange, 200, xml.append("</ListBucketResult>").toString());
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" until size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = indexOf(body, pos);
            if (lineEnd < 0) break;
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            pos = lineEnd + 2;
            if (size == 0) break;
            out.write(body, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, int from) {
        for (int i = from; i + 1 < data.length; i++) if (data[i] == '\r' && data[i + 1] == '\n') return i;
        return -1;
    }

    private static void s3Error(HttpExchange exchange, int status, String code, String message) throws IOException {
        send(exchange, status, "<Error>" + el("Code", code) + el("Message", message) + "<RequestId>1</RequestId></Error>");
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.getResponseHeaders().add("x-amz-request-id", "1");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String encode(String value, boolean url) throws IOException {
        return url ? URLEncoder.encode(value, "UTF-8").replace("+", "%20") : value;
    }

    private static String el(String name, String value) {
        if (value == null) return "";
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
