/*
 * Tests connection pooling, the static connection registry, SOAP envelope building and parsing,
 * and the XML declaration and attribute objects. The pool test is one sequence in which each step
 * depends on the last: a held connection makes the next request wait, and a release from another
 * thread hands that connection to the waiter. The registry is static, so its counts assume that no
 * other entries are registered.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ConnectionsXmlTest {

   @Test
   void poolOpensReusesWaitsAndEvicts() throws Exception {
      ConnectionPool pool = new ConnectionPool();
      // Without UseConnectionPooling, each request opens its own connection despite PoolMaxSize=1,
      // and property names are read back in lower case.
      DbConnection c = pool.getConnection("Server=db1;User=ann;PoolMaxSize=1");
      assertTrue(c.isOpen());
      assertEquals("db1", c.getProperty("server"));
      assertEquals("1", c.getProperty("poolmaxsize"));
      assertNotSame(c, pool.getConnection("Server=db1;User=ann;PoolMaxSize=1"));
      // Releasing an unpooled connection closes it.
      pool.releaseConnection(c);
      assertFalse(c.isOpen());

      String s = "UseConnectionPooling=yes;PoolMaxSize=1;PoolWaitTime=1;Server=db1;User=ann";
      DbConnection a = pool.getConnection(s);
      long t = System.currentTimeMillis();
      // The pool's only connection is in use, so this request waits PoolWaitTime seconds and then
      // fails; the 950 ms bound leaves slack for timer granularity.
      XmlException e = assertThrows(XmlException.class, () -> pool.getConnection(s));
      assertEquals("Create connection timeout.", e.getMessage());
      assertTrue(System.currentTimeMillis() - t >= 950);
      // a is released after 200 ms while the main thread waits up to five seconds, so the waiter
      // receives a itself.
      new Thread(() -> {
         try {
            Thread.sleep(200);
            pool.releaseConnection(a);
         } catch (Exception ex) {
         }
      }).start();
      // The different PoolWaitTime still reaches the same pool as s.
      assertSame(a, pool.getConnection(s.replace("PoolWaitTime=1", "PoolWaitTime=5")));
      pool.releaseConnection(a);
      // A pooled connection stays open when released.
      assertTrue(a.isOpen());

      DbConnection b = pool.getConnection("useconnectionpooling=1;server=db2;user=ann");
      assertNotSame(a, b);
      // Key order, spaces, the case of names and the spelling of the true value (yes, 1, true) do
      // not change which pool is used.
      assertSame(a, pool.getConnection("User = ann; UseConnectionPooling=true; Server=db1; PoolIdleTimeout=0"));
      pool.releaseConnection(a);
      pool.releaseConnection(b);
      // After these releases both pooled connections are closed, and the next request for s opens
      // a new one.
      assertFalse(a.isOpen());
      assertFalse(b.isOpen());
      DbConnection d = pool.getConnection(s);
      assertNotSame(a, d);
      pool.releaseConnection(d);
   }

   @Test
   void registryKeepsOneEntryAHandle() {
      LdapConnection h = new LdapConnection();
      String id = ConnectionRegistry.register(h, () -> "ann");
      // Registering the same handle again returns its existing id and keeps the first user.
      assertEquals(id, ConnectionRegistry.register(h, () -> "bob"));
      String id2 = ConnectionRegistry.register(new LdapConnection(), () -> "bob");
      assertNotEquals(id, id2);

      ConnectionEntry[] found = ConnectionRegistry.findEntries("ann", null);
      assertEquals(1, found.length);
      assertSame(h, found[0].getHandle());
      assertEquals("bob", ConnectionRegistry.findEntries(null, id2)[0].user);
      assertEquals(0, ConnectionRegistry.findEntries("ann", id2).length);
      // A null user, or a null or empty id, applies no filter.
      assertEquals(2, ConnectionRegistry.findEntries(null, null).length);
      assertEquals(2, ConnectionRegistry.findEntries(null, "").length);

      // Entries returned by findEntries are detached, so changing one leaves the registry's flag
      // as it was; only setEnabled changes it.
      found[0].enabled = false;
      assertTrue(ConnectionRegistry.isEnabled(id));
      ConnectionRegistry.setEnabled(id, false);
      assertFalse(ConnectionRegistry.isEnabled(id));
      // Unknown ids report disabled.
      assertFalse(ConnectionRegistry.isEnabled("no such id"));

      ConnectionRegistry.addBytes(id, 5);
      ConnectionRegistry.addBytes(id, 7);
      // addBytes accumulates, 5 + 7 = 12.
      assertEquals(12, ConnectionRegistry.findEntries(null, id)[0].bytesSent);

      ConnectionRegistry.unregister(id);
      ConnectionRegistry.unregister(id2);
      assertEquals(0, ConnectionRegistry.findEntries(null, id).length);
      assertFalse(ConnectionRegistry.isEnabled(id));
   }

   @Test
   void soapEnvelopeIsReadBack() throws Exception {
      SoapEnvelopeBuilder b = new SoapEnvelopeBuilder(new XmlConfig());
      b.addNamespace("xmlns:m", "urn:prices");
      // Values holding < or & come back unchanged after parsing.
      b.addHeader("m:Token", "t<1>");
      b.addBodyElement("m:GetPrice/m:Item", "Apples & pears");
      b.addBodyElement("m:GetPrice/m:Qty", "3");
      String xml = b.toXml();
      assertTrue(xml.contains("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""), xml);
      // Both body paths share a single m:GetPrice element.
      assertEquals(1, xml.split("<m:GetPrice>").length - 1, xml);

      Hashtable t = new Hashtable();
      // With a null root and true, keys are element paths without prefixes, and only the three
      // text values are stored.
      b.parseWithRoot(xml, t, null, true);
      assertEquals("t<1>", t.get("/Envelope/Header/Token"));
      assertEquals("Apples & pears", t.get("/Envelope/Body/GetPrice/Item"));
      assertEquals("3", t.get("/Envelope/Body/GetPrice/Qty"));
      assertEquals(3, t.size());
      assertNull(b.getFault());

      t.clear();
      // With false, the unprefixed root matches nothing, while the prefixed root yields the two
      // body values.
      b.parseWithRoot(xml, t, "/Envelope/Body", false);
      assertTrue(t.isEmpty());
      b.parseWithRoot(xml, t, "/soap:Envelope/soap:Body", false);
      assertEquals(2, t.size());
      assertThrows(XmlException.class, () -> b.parseWithRoot("<a><b></a>", t, null, true));
   }

   @Test
   void soapFaultIsKeptFirstOnly() throws Exception {
      SoapEnvelopeBuilder b = new SoapEnvelopeBuilder(new XmlConfig());
      String r = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
              + "<soap:Fault><faultcode>%s</faultcode><faultstring>Out of apples</faultstring></soap:Fault>"
              + "</soap:Body></soap:Envelope>";
      Hashtable t = new Hashtable();
      // The table is not cleared between parses. getFault holds the latest parse's fault with its
      // faultcode in the message, and a parse without a fault resets it to null.
      b.parseWithRoot(String.format(r, "soap:Server"), t, "", true);
      assertEquals("Out of apples", t.get("/Envelope/Body/Fault/faultstring"));
      assertTrue(b.getFault() instanceof SoapFaultException);
      assertEquals("SOAP Fault: soap:Server", b.getFault().getMessage());
      b.parseWithRoot(String.format(r, "soap:Client"), t, "", true);
      assertEquals("SOAP Fault: soap:Client", b.getFault().getMessage());
      b.parseWithRoot(r.replaceAll("<soap:Fault>.*</soap:Fault>", ""), t, "", true);
      assertNull(b.getFault());
   }

   @Test
   void declarationAndAttributeFollowTheirJavadoc() throws Exception {
      XmlDeclaration d = new XmlDeclaration();
      d.setVersion(null);
      d.setEncoding(null);
      d.setStandalone(false);
      // A null version or encoding is stored as empty.
      assertTrue(d.isVersionEmpty());
      assertEquals("", d.getEncoding());
      // The clone keeps the empty version after the original is reset to 1.0, utf-8 and standalone
      // true.
      XmlDeclaration copy = (XmlDeclaration) d.clone();
      d.reset();
      assertEquals("1.0", d.getVersion());
      assertEquals("utf-8", d.getEncoding());
      assertTrue(d.getStandalone());
      assertTrue(copy.isVersionEmpty());

      QualifiedAttribute a = new QualifiedAttribute("id", "7", "p", "say \"7\"");
      assertTrue(a.matchesQualifiedName("p:id"));
      assertTrue(a.matchesQualifiedName("id"));
      assertFalse(a.matchesQualifiedName("q:id"));
      // The fourth constructor argument is the text written out. A value containing double quotes
      // is wrapped in single quotes, and other values in double quotes.
      assertEquals("p:id='say \"7\"'", a.toString());
      assertEquals("id=\"7\"", new QualifiedAttribute("id", "7", "", "7").toString());
      QualifiedAttribute c = (QualifiedAttribute) a.clone();
      assertNotSame(a, c);
      assertEquals(a, c);
      assertEquals(a.hashCode(), c.hashCode());
      // equals also accepts a String and compares it with the qualified name.
      assertTrue(a.equals("p:id"));
      assertNotEquals(a, new QualifiedAttribute("id", "8", "p", "8"));

      assertNull(new NullResolver().resolve(null, new NamespaceVector()));
   }
}
