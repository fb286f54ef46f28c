/*
 * Runs eight small demonstrations in a fixed order, each making its own inputs and printing one or
 * more result lines. The steps share no state, so each can be changed alone; since main declares
 * Exception, a failure in one step ends the run and skips the rest.
 */
package CyviTro;

import java.io.ByteArrayInputStream;
import java.util.*;

/**
 * Calls a few of the library's jobs on small inputs of its own and prints what comes back.
 * Run with <code>mvn -q compile exec:java</code>.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        utilities();
        ciphers();
        openPgp();
        cmsAndKeys();
        sqlFunctions();
        queryRunner();
        expressions();
        connectionsAndXml();
    }

    static void utilities() throws Exception {
        ObjectStack stack = new ObjectStack();
        stack.push("first");
        stack.push("second");
        // String concatenation evaluates left to right, so pop runs before peek and peek sees the
        // stack after the pop.
        System.out.println("stack pop: " + stack.pop() + ", then peek: " + stack.peek());
        DelimitedInputStream parts = new DelimitedInputStream(
                new ByteArrayInputStream("part1--BOUNDpart2".getBytes()), "--BOUND".getBytes());
        // The input holds the delimiter once, between part1 and part2; the two readRemaining calls
        // run left to right on one stream.
        System.out.println("delimited: " + new String(parts.readRemaining()) + " | " + new String(parts.readRemaining()));
        // The settings string mixes key=value pairs with a bare AutoCommit flag that has no value.
        System.out.println("replication: " + ReplicationSettings.parse("BatchSize=50,AutoCommit,AlterSchema=false"));
    }

    static void ciphers() throws Exception {
        BlockCipher aes = CryptoFactory.create("aes");
        CryptoFactory.setMode(aes, 2);
        byte[] key = new byte[16], iv = new byte[16], text = "Hello, cipher".getBytes("UTF-8");
        byte[] sealed = aes.init(key, iv).doFinal(text, 0, text.length);
        byte[] opened = aes.createDecryptor(key, iv).doFinal(sealed, 0, sealed.length);
        System.out.println("AES-CBC: " + HexFormat.of().formatHex(sealed) + " -> " + new String(opened, "UTF-8"));
    }

    static void openPgp() {
        byte[] key = new byte[16];
        ChunkedCipherStream writer = new ChunkedCipherStream(), reader = new ChunkedCipherStream();
        ByteBuffer body = new ByteBuffer(), text = new ByteBuffer();
        // The 7 here is passed again to parseKeyBlob below, and the final 5 is the length of
        // "hello".
        writer.encryptInto(key, 5, 7, "hello".getBytes(), 5);
        writer.getOutput(body);
        reader.feed(body.toByteArray(), body.size());
        reader.parseKeyBlob(key, body.size(), 7);
        reader.finish();
        reader.getOutput(text);
        // KeyReader splits this blob into two fields, each a 4-byte length of 1 followed by one
        // byte: 23, then 5.
        SrpCredential srp = new SrpCredential(new KeyReader(new byte[] {0, 0, 0, 1, 23, 0, 0, 0, 1, 5}), "secret");
        System.out.println("OpenPGP CFB: " + text.getText() + ", SRP verifier: " + srp.verifier);
    }

    static void cmsAndKeys() throws Exception {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 0x0b);
        ContentInfoSequence ci = new ContentInfoSequence();
        ci.contentType.id = "1.2.840.113549.1.7.1";
        ci.content.value = new OctetString("hi".getBytes());
        DerBuffer der = new DerBuffer();
        ci.encode(der);
        System.out.println("HMAC-MD5(\"Hi There\"): " + HexFormat.of().formatHex(new Md5Hash(key).hash("Hi There".getBytes()))
                + ", ContentInfo DER: " + HexFormat.of().formatHex(der.toByteArray()));
    }

    static void sqlFunctions() throws Exception {
        FunctionRegistry registry = new FunctionRegistry();
        // é is one character but two bytes in UTF-8, so an octet count of this text can differ
        // from its five characters.
        System.out.println("OCTET_LENGTH('h\u00e9llo') = " + registry.getFunction("octet_length").evaluate(new Object[] {"h\u00e9llo"})
                + ", SIGN('-4.5') = " + registry.getFunction("SIGN").evaluate(new Object[] {"-4.5"})
                + ", floor(3.7) = " + new FloorFormatter().format("3.7", new String[0]));
    }

    static void queryRunner() throws Exception {
        QuerySession session = new QuerySession() {
            public void attach(SessionContext c) { c.putXids(null, null, "Accounts", new Xid[] {new Xid("Id", "id"), new Xid("Name", "name")}); }
            public void begin() {}
            public void commit() {}
            public QuerySession.Options getOptions() { return () -> false; }
            // The stub ignores its arguments and always answers one column ID with one row holding
            // 7, so the printed row comes from here, not the SQL.
            public QueryResult execute(QueryCommand c, Properties o, Object f) {
                return new QueryResult(List.of("ID"), List.<Object[]>of(new Object[] {7}));
            }
        };
        SessionContext context = new SessionContext(new SessionContext.Catalog(TimeZone.getTimeZone("UTC"), "yyyy-MM-dd"), new Properties());
        QueryResult r = new QueryRunner(session).run(context, new SqlQuery("SELECT * FROM Accounts"), 1, null, null);
        System.out.println("SELECT * FROM Accounts: " + r.getColumnNames() + " " + Arrays.toString(r.getRows().get(0)));
    }

    static void expressions() throws Exception {
        ExpressionGroup sum = new ExpressionGroup(null, "+", null, new OperatorSettings("+", 0, false));
        for (int v : new int[] {2, 3}) {
            // Each pass of the enhanced for declares a fresh v, so the two anonymous children
            // capture 2 and 3 separately.
            sum.replaceChild(null, new BaseExpression("n", null) {
                public ExpressionValue evaluate(RowData r) { return new ComputedValue(v, java.sql.Types.INTEGER); }
            });
        }
        sum.initialize(null);
        RecordPointer rec = new RecordPointer(new MemoryBlock(48), 0);
        rec.setValue(42L);
        System.out.println("2 + 3 = " + sum.evaluate(null).getValue() + "; record value " + rec.getValue() + ", next at offset " + rec.advance(2));
    }

    static void connectionsAndXml() throws Exception {
        SoapEnvelopeBuilder soap = new SoapEnvelopeBuilder(new XmlConfig());
        soap.addBodyElement("GetPrice/Item", "Apples");
        Hashtable values = new Hashtable();
        // parseWithRoot reads the XML that toXml just built back into values, so the print shows
        // what survived the round trip.
        soap.parseWithRoot(soap.toXml(), values, null, true);
        ConnectionPool pool = new ConnectionPool();
        DbConnection c = pool.getConnection("UseConnectionPooling=true;Server=db1");
        pool.releaseConnection(c);
        // The second lookup writes the same options in the other order and with 1 instead of true;
        // the comparison prints whether the pool handed back the released connection.
        System.out.println("SOAP read back: " + values + ", pooled connection reused: " + (c == pool.getConnection("Server=db1;UseConnectionPooling=1")));
    }
}
