/*
 * Memo record whose stored body is just its text as a zero-terminated string: writeData writes the
 * text bytes followed by a 0 byte, and readData reads it back through AbstractRecord.readCString.
 */
package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MemoRecord extends AbstractRecord {
  String memo;

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public MemoRecord() {
  }
  
  public void writeData(DataOutputStream out) throws IOException {
    // A null memo writes nothing at all, not even the terminator.
    if (memo != null) {
        out.write(memo.getBytes());
        out.write(0);
    }
  }

  public void readData(DataInputStream in) throws IOException {
     memo = AbstractRecord.readCString(in);
  }

  public String toString() {
      return "Memo record: " + getMemo() + " " + super.toString();
  }
  
  public String toFormattedString() {
      return "Memo record: {\r\n  memo: " + getMemo() + "\r\n" + "}\r\n" + super.toFormattedString();
  }


}
