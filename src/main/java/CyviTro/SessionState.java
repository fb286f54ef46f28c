/*
 * Plain holder of session fields with fixed-size buffers: a 16-byte iv, a 20-byte mac and a
 * 32-byte sessionKey.
 */
package CyviTro;

public class SessionState {
    public long timestamp = 0;
    public short version = 0;
    public byte flags = 0;
    public String label = "";
    public int sequence = 0;
    public byte type = 0;
    public byte[] iv = new byte[16];
    public byte[] mac = new byte[20];
    public byte status = 0;

    public byte[] sessionKey = new byte[32];

    @Override
    public SessionState clone() {
        SessionState result = new SessionState();
        result.timestamp = this.timestamp;
        result.version = this.version;
        result.flags = this.flags;
        result.label = this.label;
        result.sequence = this.sequence;
        result.type = this.type;
        System.arraycopy(this.iv, 0, result.iv, 0, 16);
        System.arraycopy(this.mac, 0, result.mac, 0, 20);
        result.status = this.status;
        System.arraycopy(this.sessionKey, 0, result.sessionKey, 0, 32);
        return result;
    }
}
