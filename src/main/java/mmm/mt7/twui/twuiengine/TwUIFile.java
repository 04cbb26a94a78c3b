/*
 * Reads one-byte codes, big-endian ints and length-prefixed UTF-8 texts from a UI image, moving a
 * TwUIOffset cursor past each item it reads.
 */
package mmm.mt7.twui.twuiengine;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;


public class TwUIFile
{
    protected byte[] m_arrImage;


    public TwUIFile(byte[] arrImage) { m_arrImage = arrImage; }


    public byte getCode(TwUIOffset oOffset)
    {
        return m_arrImage[oOffset.m_nOffset++];
    }


    public int getInt(TwUIOffset oOffset)
    {
        int nValue = ByteBuffer.wrap(m_arrImage, oOffset.m_nOffset, 4).getInt();

        oOffset.m_nOffset += 4;

        return nValue;
    }


    public String getText(TwUIOffset oOffset)
    {
        int nLength = getInt(oOffset);
        // A text is its int length followed by that many bytes, so "On" is 00 00 00 02 4F 6E.
        String strText = new String(m_arrImage, oOffset.m_nOffset, nLength,
                                    StandardCharsets.UTF_8);

        oOffset.m_nOffset += nLength;

        return strText;
    }
}
