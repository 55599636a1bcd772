package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The plist reader the CarPlay messages go through: PlistTokenizer read by MultiRoleAdapter kind 19. */
public class PlistReaderTest {
    private static AnnotatedValue read(String xml) throws Exception {
        PlistTokenizer tokenizer = new PlistTokenizer(xml);
        MultiRoleAdapter reader = new MultiRoleAdapter(tokenizer, 19);
        return reader.parseValue((PlistTag) tokenizer.readToken(false), 0);
    }

    @Test
    public void readsNestedDictionary() throws Exception {
        HidDevice dict = (HidDevice) read("<dict><key>name</key><string>a &amp; b</string>"
                + "<key>list</key><array><integer>18446744073709551615</integer><true/></array>"
                + "<key>blob</key><data>AQI\n D</data><key>r</key><real>1.5</real></dict>");
        assertEquals(new TextMessage("a & b"), dict.get("name"));
        PlistArray list = (PlistArray) dict.get("list");
        assertEquals(new HidLong(-1), list.items.get(0));
        assertEquals(new BoolValue(true), list.items.get(1));
        assertArrayEquals(new byte[]{1, 2, 3}, ((ByteData) dict.get("blob")).bytes);
        assertEquals(new RealValue(1.5), dict.get("r"));
    }

    @Test
    public void rejectsDuplicateKeysAndMismatchedTags() {
        DecodeException dup = assertThrows(DecodeException.class,
                () -> read("<dict><key>k</key><true/><key>k</key><false/></dict>"));
        assertTrue(dup.getMessage().contains("duplicate key 'k'"));
        assertThrows(DecodeException.class, () -> read("<string>x</integer>"));
    }
}
