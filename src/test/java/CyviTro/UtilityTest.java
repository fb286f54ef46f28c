/*
 * Unit tests for assorted utility classes: a stack, a blocking slot allocator, session state
 * cloning, resource paths, and the host, collection, file and charset helpers. They also cover a
 * socket and file factory, a delimiter-aware input stream and a replication settings parser. Each
 * test builds its objects directly and checks results, messages and error codes. The allocator
 * test relies on real threads and fixed sleeps, and the socket test sends a real datagram over
 * loopback.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class UtilityTest {

    @Test
    void stackIsLastInFirstOutAndEmptyStackFails() {
        // peekFromTop counts down from the top, with 0 as the top, so 1 is the element just below
        // it.
        ObjectStack stack = new ObjectStack();
        stack.push("a");
        stack.push("b");
        stack.push("c");
        assertEquals("b", stack.peekFromTop(1));
        assertEquals("c", stack.pop());
        assertEquals("b", stack.peek());
        stack.clear();
        // pop and peek on an empty stack both throw FileException with code 3501.
        FileException e = assertThrows(FileException.class, stack::pop);
        assertEquals(3501, e.getCode());
        assertEquals("Stack is empty.", e.getMessage());
        assertThrows(FileException.class, stack::peek);
    }

    @Test
    void slotAllocatorWaitsForARelease() throws Exception {
        SlotAllocator slots = new SlotAllocator(2);
        // Slots are handed out lowest first, so both are taken before the waiters start.
        assertEquals(0, slots.acquire());
        assertEquals(1, slots.acquire());
        int[] got = {-1, -1};
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < 2; i++) {
            int k = i;
            waiters[k] = new Thread(() -> {
                try {
                    got[k] = slots.acquire();
                } catch (XmlException e) {
                    throw new RuntimeException(e);
                }
            });
            waiters[k].start();
        }
        // After 200 ms both waiters are still blocked, as their -1 sentinels show; the check
        // relies on this delay.
        Thread.sleep(200);
        assertArrayEquals(new int[] {-1, -1}, got);
        slots.release(3); // 3 mod 2 frees slot 1 for one waiter; the other waits on
        new SlotAllocator(1).release(0); // the lock is static: this wakes them too
        Thread.sleep(200);
        // One waiter got slot 1 and the other still holds -1, so the sum is 0 and exactly one
        // thread is alive.
        assertEquals(0, got[0] + got[1]);
        assertTrue(waiters[0].isAlive() ^ waiters[1].isAlive());
        // Releasing slot 0 lets the last waiter finish; each join waits at most 5 s, and sorting
        // removes the order in which the threads won.
        slots.release(0);
        for (Thread w : waiters) w.join(5000);
        Arrays.sort(got);
        assertArrayEquals(new int[] {0, 1}, got);
    }

    @Test
    void sessionStateCloneIsDeep() {
        SessionState s = new SessionState();
        s.label = "x";
        s.iv[0] = 1;
        SessionState c = s.clone();
        // Writes to the clone's arrays leave the original's unchanged, while the label carries
        // over; index 31 shows sessionKey has at least 32 entries.
        c.iv[0] = 2;
        c.sessionKey[31] = 9;
        assertEquals(1, s.iv[0]);
        assertEquals(0, s.sessionKey[31]);
        assertEquals("x", c.label);
    }

    @Test
    void resourceLocatorJoinsAndMatches() {
        ResourceLocator r = new ResourceLocator("T", "a.txt", "docs", "Alias");
        // Folder and file name are joined with exactly one slash, whether or not the folder
        // already ends in one.
        assertEquals("docs/a.txt", r.getPath());
        assertEquals("docs/a.txt", new ResourceLocator("T", "a.txt", "docs/", "x").getPath());
        assertEquals("a.txt", new ResourceLocator("a.txt").getPath());
        // matches accepts the alias, the file name or the joined path in any letter case.
        assertTrue(r.matches("ALIAS") && r.matches("A.TXT") && r.matches("Docs/A.txt"));
        assertFalse(r.matches("b.txt"));
    }

    @Test
    void coreUtilsResolvesSearchesAndConverts() throws Exception {
        // localhost resolves to the IPv4 loopback address.
        assertEquals("127.0.0.1", CoreUtils.resolveHostAddress("localhost", false));
        assertTrue(String.join(",", CoreUtils.resolveAllAddresses("localhost")).contains("127.0.0.1"));
        // With the flag true, resolveAddress rejects a literal address with CoreException.
        assertThrows(CoreException.class, () -> CoreUtils.resolveAddress("127.0.0.1", true));

        Hashtable<String, String> table = new Hashtable<>(Map.of("k1", "v", "k2", "v"));
        Enumerator keys = CoreUtils.keyIterator(table);
        // The enumerator still returns both keys after the table is cleared, so it works from a
        // copy taken at creation.
        table.clear();
        Set<Object> seen = new HashSet<>();
        while (keys.hasMoreElements()) seen.add(keys.nextElement());
        assertEquals(Set.of("k1", "k2"), seen);

        Vector<Object> v = new Vector<>(Arrays.asList("a", null, "b", "a"));
        // Searches compare by equals and accept null; indexOfFrom starts at the given index, so
        // "a" from 1 skips index 0 and finds 3.
        assertEquals(1, CoreUtils.indexOf(v, null));
        assertEquals(3, CoreUtils.indexOfFrom(v, "a", 1));
        assertEquals(3, CoreUtils.lastIndexOf(v, "a"));
        assertEquals(-1, CoreUtils.indexOf(v, "z"));

        File f = File.createTempFile("core", null);
        f.deleteOnExit();
        assertTrue(CoreUtils.fileExists(f.getPath()) && CoreUtils.isSafeExistingFile(f.getPath()));
        // isSafeExistingFile refuses an empty path and a path with a NUL character even though the
        // file itself exists.
        assertFalse(CoreUtils.isSafeExistingFile("") || CoreUtils.isSafeExistingFile(f.getPath() + "\0"));
        assertFalse(CoreUtils.fileExists(f.getPath() + ".missing"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writer and reader use the same UTF-16 charset, so é survives the round trip.
        BufferedWriter w = CoreUtils.toWriterWithCharset(out, "UTF-16");
        w.write("héllo");
        w.close();
        assertEquals("héllo", CoreUtils.toReaderWithCharset(new ByteArrayInputStream(out.toByteArray()), "UTF-16").readLine());
        // An unknown charset name falls back to a default instead of throwing, and that default
        // still reads plain ASCII correctly.
        assertEquals("abc", CoreUtils.toReaderWithCharset(new ByteArrayInputStream("abc".getBytes()), "no-such").readLine());
    }

    @Test
    void socketFactorySendsDatagramsAndMakesFiles() throws Exception {
        DefaultSocketFactory factory = new DefaultSocketFactory();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        // Binding to port 0 lets the system choose free loopback ports for both sockets.
        try (DatagramSocket receiver = factory.createDatagramSocket(lo, 0, false);
                DatagramSocket sender = factory.createDatagramSocket(lo, 0, false)) {
            factory.connectDatagram(sender, lo, receiver.getLocalPort());
            receiver.setReceiveBufferSize(4096);
            int size = receiver.getReceiveBufferSize();
            // A 1024 request below the current size leaves the buffer unchanged, while 65536
            // changes it, so the size only ever grows.
            factory.setDatagramReceiveBuffer(receiver, 1024);
            assertEquals(size, receiver.getReceiveBufferSize());
            factory.setDatagramReceiveBuffer(receiver, 65536);
            assertNotEquals(size, receiver.getReceiveBufferSize());
            DatagramPacket packet = new DatagramPacket(new byte[0], 0);
            // Offset 1 and length 5 cut hello out of xhellox.
            factory.setPacketData(packet, "xhellox".getBytes(), 1, 5);
            sender.send(packet);
            DatagramPacket in = new DatagramPacket(new byte[100], 100);
            receiver.setSoTimeout(5000);
            receiver.receive(in);
            assertEquals("hello", new String(in.getData(), 0, in.getLength()));
        }
        Path dir = Files.createTempDirectory("sf");
        // A file made in an existing folder lands there.
        File inDir = factory.createTempFileIn(dir.toString());
        assertEquals(dir.toFile(), inDir.getParentFile());
        // A missing folder falls back to java.io.tmpdir; both sides are canonicalised so links or
        // relative forms in the temp path do not break the comparison.
        File fallback = factory.createTempFileIn(dir + "/missing");
        assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), fallback.getParentFile().getCanonicalFile());
        fallback.delete();
        // The file is created with the requested length of 1000 bytes.
        try (RandomAccessFile raf = factory.openRandomAccess(dir + "/r.bin", 1000)) {
            assertEquals(1000, raf.length());
        }
    }

    /**
     * Wraps data with --BOUND as the delimiter.
     */
    private static DelimitedInputStream stream(byte[] data) {
        return new DelimitedInputStream(new ByteArrayInputStream(data), "--BOUND".getBytes());
    }

    @Test
    void delimitedStreamStopsAtEachDelimiter() throws Exception {
        // The first read returns only the bytes before the delimiter.
        DelimitedInputStream in = stream("part1--BOUNDpart2--BOUNDpart3".getBytes());
        byte[] b = new byte[100];
        assertEquals("part1", new String(b, 0, in.read(b, 0, 100)));
        // -2 marks the delimiter itself; readRemaining and readAsString then each take one more
        // part.
        assertEquals(-2, in.read(b, 0, 100));
        assertEquals("part2", new String(in.readRemaining()));
        assertEquals("part3", in.readAsString(new TextCodec("UTF-8")));
        // 29 counts every byte, both delimiters included: 5+7+5+7+5.
        assertEquals(29, in.getBytesRead());
        assertEquals(29, in.getBytesConsumed());

        in = stream("a--BOUNDb".getBytes());
        // drainAndCheckMatch gives true when draining stops at a delimiter and false once the data
        // ends without one.
        assertTrue(in.drainAndCheckMatch());
        assertFalse(in.drainAndCheckMatch());

        // single bytes come back as 0-255; -2 only at the delimiter
        in = stream(new byte[] {'A', (byte) 0xFF, (byte) 0xFE, (byte) 0x80, '-', '-', 'B', 'O', 'U', 'N', 'D', 'z'});
        // After z, -1 marks the end of the data.
        int[] expected = {'A', 255, 254, 128, -2, 'z', -1};
        for (int e : expected) assertEquals(e, in.read());

        // a match followed by neither '-' nor white space is skipped
        in = stream("x--BOUNDy--BOUND--".getBytes());
        // With stopping on, the first match is followed by y and is kept as data, so reading ends
        // at the second match, which is followed by -.
        in.setStopAtDelimiter(true);
        assertEquals("x--BOUNDy", new String(in.readRemaining()));
        in = stream("x--BOUND".getBytes()); // a match at the end of the data counts
        in.setStopAtDelimiter(true);
        assertEquals('x', in.read());
        assertEquals(-2, in.read());

        // a delimiter that straddles a refill of the 20000-byte buffer
        byte[] big = new byte[30000];
        Arrays.fill(big, (byte) 'q');
        // Puts the delimiter at 19997 to 20003, so three of its bytes fall in the first buffer
        // load and four in the next.
        System.arraycopy("--BOUND".getBytes(), 0, big, 19997, 7);
        in = stream(big);
        // The first part is the 19997 bytes before the delimiter, and the second is the 2996 after
        // it (30000 - 19997 - 7).
        assertEquals(19997, in.readRemaining().length);
        assertEquals(30000 - 19997 - 7, in.readRemaining().length);
    }

    @Test
    void replicationSettingsParseAndWriteBack() throws Exception {
        // A bare name sets a flag true, =false clears it, and numbers are parsed from text.
        ReplicationSettings s = ReplicationSettings.parse("BatchSize=50,AutoCommit,AlterSchema=false");
        assertEquals(50, s.getBatchSize());
        assertTrue(s.getAutoCommit());
        assertFalse(s.getAlterSchema());

        // Inside a semicolon-separated string the CacheOptions value is read from single quotes;
        // DropTable maps to getDropExisting.
        s = ReplicationSettings.parse("Server=h;CacheOptions='BatchSize=7,DropTable';User=u");
        assertEquals(7, s.getBatchSize());
        assertTrue(s.getDropExisting());
        // CacheOptions is still found when nested inside another setting's double-quoted value.
        s = ReplicationSettings.parse("Server=h;Other=\"CacheOptions='TransactionSize=9'\"");
        assertEquals(9, s.getTransactionSize());

        String defaults = new ReplicationSettings().toString();
        // toString of a fresh object gives the defaults in a fixed order, and this pins both the
        // values and the order.
        assertEquals("UseTempTable,ColumnNameIncludeVowels,EnforcePrimaryKeys,AlterSchema,BytesPerCharacter=1,"
                + "ClockSkewInterval=300,ContinueOnError,ReplicateInterval=180,ReplicateIntervalUnit=days,"
                + "TransactionSize=50000,BatchSize=100,CommandTimeout=300", defaults);
        // every setting away from its default reads back the same (StartInterval is only an alias when read)
        s = new ReplicationSettings();
        // Each setter except setStartInterval gets a non-default value (booleans flipped, ints 7,
        // strings x), read first from the getter named by changing the leading s to g.
        for (java.lang.reflect.Method m : ReplicationSettings.class.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (!m.getName().startsWith("set") || m.getName().equals("setStartInterval")) continue;
            Object old = ReplicationSettings.class.getMethod("g" + m.getName().substring(1)).invoke(s);
            m.invoke(s, p[0] == boolean.class ? !(Boolean) old : p[0] == int.class ? (Object) 7 : "x");
        }
        // Parsing the toString output must reproduce every getter's value, and the getter name is
        // used as the failure message.
        ReplicationSettings back = ReplicationSettings.parse(s.toString());
        for (java.lang.reflect.Method m : ReplicationSettings.class.getMethods())
            if (m.getName().startsWith("get")) assertEquals(m.invoke(s), m.invoke(back), m.getName());
    }
}
