/*
 * Declares four callbacks for emitting messages, codes, blocks and text.
 */
package CyviTro;

public interface Reporter {

   void emitMessage(String path, int id, String msg);

   void emitCode(int id, String path);

   void emitBlock(long nodeindex, int len, int err, boolean repeats[]);

   void emitText(String text);

}
