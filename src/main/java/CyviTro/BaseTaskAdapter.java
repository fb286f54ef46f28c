/*
 * Declares a package-private subclass of TaskBase that adds no members of its own.
 */
package CyviTro;

class BaseTaskAdapter extends TaskBase
{
}
