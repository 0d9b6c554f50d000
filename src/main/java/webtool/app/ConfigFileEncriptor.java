/*
 * Command-line tool that reads the .xml file named by the first argument as UTF-8 text and writes
 * that whole text, via SerializationUtil.writeEncryptedString, to a file at the same path ending
 * in .cfg, so app.xml produces app.cfg.
 */
package webtool.app;

import com.ellelia.util.SerializationUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Encripts an XML file.
 */
public class ConfigFileEncriptor {



    private static final String PLEASE_SPECIFY_NAME = 

        WebtoolConstants.get("please.specify.name.of");



    private static final String XML_EXTENSION = ".xml";



    private static final String CFG_EXTENSION = ".cfg";



    public static void main(String [] args) throws IOException {



        // Unless the first argument ends in .xml, the usage message is printed and the process
        // exits with status 0 before any file is opened.
        if (args.length == 0 || !args[0].endsWith(XML_EXTENSION)) {



            System.out.println(PLEASE_SPECIFY_NAME);

            System.exit(0);



        }



        // Get the cfg filename



        String cfg = args[0].substring(0, args[0].length() - 4) + CFG_EXTENSION;



        // Get XML file content



        Reader in = new InputStreamReader(new FileInputStream(args[0]), "UTF-8");



        StringBuffer sb = new StringBuffer();



        try {



            int c;



            // Characters are appended one at a time until read returns -1, and the finally block
            // closes the reader even if reading fails.
            while ( (c = in.read()) != -1 ) {



                sb.append( (char) c);



            }



        } finally {



            in.close();



        }



        // The .cfg file is created or overwritten only after the input has been read fully.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(cfg));



        try {



			   SerializationUtil.writeEncryptedString(out, sb.toString());



        } finally {



            out.close();



        }



    }



}
