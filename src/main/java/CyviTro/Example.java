package CyviTro;

import java.io.ByteArrayInputStream;

/**
 * Calls a few of the library's jobs on small inputs of its own and prints what comes back.
 * Run with <code>mvn -q compile exec:java</code>.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        ObjectStack stack = new ObjectStack();
        stack.push("first");
        stack.push("second");
        System.out.println("stack pop: " + stack.pop() + ", then peek: " + stack.peek());

        DelimitedInputStream parts = new DelimitedInputStream(
                new ByteArrayInputStream("part1--BOUNDpart2".getBytes()), "--BOUND".getBytes());
        System.out.println("delimited: " + new String(parts.readRemaining()) + " | " + new String(parts.readRemaining()));

        System.out.println("replication: " + ReplicationSettings.parse("BatchSize=50,AutoCommit,AlterSchema=false"));
    }
}
