/*
 * A concrete ResultBase subclass that adds no members of its own.
 */
package CyviTro;

class ResultStub extends ResultBase {}
