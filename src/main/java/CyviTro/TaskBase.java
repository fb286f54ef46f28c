package CyviTro;

/**
 * Base of the task classes.
 */
abstract class TaskBase
{
}
