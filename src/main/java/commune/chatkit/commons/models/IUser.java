/*
 * Requires implementing types to expose an id, a name and an avatar string.
 */
package commune.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
