/*
 * Encodes a page number and page size as two consecutive four-byte ints in an eight-byte buffer
 * built once in the constructor.
 */
package commune.StructBean;

import commune.TransformUtils;

public class CMD_Commune_NextPage {

    public CMD_Commune_NextPage(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        byte[]tempPageNum = TransformUtils.intToByte(this.pageNum);

        // The buffer already exists here, because field initializers run before the constructor
        // body even though they are declared below.
        System.arraycopy(tempPageNum,0, buffer, 0, tempPageNum.length);

        byte[]tempPageSize = TransformUtils.intToByte(this.pageSize);

        System.arraycopy(tempPageSize,0, buffer, 4, 4);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    int pageNum;
    int pageSize;
    public static int length = 8;
    private byte[] buffer = new byte[length];
}
