package com.is.mesarpanch.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    // A failed read or write reaches the caller, so a broken copy is never taken as complete.
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
