/*
 * Packs a user id into a four-byte buffer at construction; getBuffer returns that same array
 * rather than a copy, so callers share it.
 */
package commune.StructBean;

import commune.TransformUtils;

public class CMD_Commune_GetSelf {
    public static int length = 4;
    private byte[] buffer = new byte[length];
    public CMD_Commune_GetSelf(int userId) {

        this.userId = userId;
        byte[]tempId =TransformUtils.intToByte(this.userId);
        System.arraycopy(tempId,0, buffer, 0, tempId.length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    int userId;
}
