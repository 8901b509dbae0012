package com.mathworks.matlabserver.fileservices;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.fileservices.decorator.Base64Decorator;
import com.mathworks.matlabserver.fileservices.decorator.FileServiceUniquenessDecorator;
import com.mathworks.matlabserver.fileservices.impl.FileServiceDirect;
import com.mathworks.matlabserver.fileservices.util.FilenameConverterDirect;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the file jobs rest on: names inside the root only, Base64 content, names unique
 * regardless of case.
 */
public class FileServiceRulesTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final UserTokenDO user = new UserTokenDO("user");
    private String root;
    private FilenameConverterDirect converter;
    private FileServiceDirect fileService;

    @Before
    public void setUp() {
        root = folder.getRoot().getAbsolutePath();
        converter = new FilenameConverterDirect(root);
        fileService = new FileServiceDirect(converter);
    }

    private static String faultId(Runnable call) {
        try {
            call.run();
        } catch (MLSException e) {
            return e.getMessageFault().getFaultConditions().get(0).getFaultId();
        }
        fail("no fault");
        return null;
    }

    @Test
    public void filesResolveInsideTheRootAndNoneLeadsOut() {
        assertEquals(root + "/a/b.m", converter.getServerFilename(user, new FileInfoDO("a/b.m")));
        assertEquals(root, converter.getServerFilename(user, new FileInfoDO("")));
        assertEquals(root + "/b.m", converter.getServerFilename(user, new FileInfoDO(root + "/a/../b.m")));
        // a location that ends with its separator, as a top folder's does
        assertEquals("/tmp", new FilenameConverterDirect("/").getServerFilename(user, new FileInfoDO("/tmp")));
        assertEquals("AccessDeniedFault", faultId(() -> converter.getServerFilename(user, new FileInfoDO(root + "/../x.m"))));
        assertEquals("AccessDeniedFault", faultId(() -> converter.getServerFilename(user, new FileInfoDO(root + "x/y.m"))));
        // a name alone (a file chosen in a published file chooser) is converted, not refused
        assertEquals(root + "x/y.m", converter.convertFilenameFromWorkerToServer(user, root + "x/y.m"));
    }

    @Test
    public void base64FilesTravelEncodedAndOthersAsText() throws Exception {
        Base64Decorator base64 = new Base64Decorator();
        base64.setDecoratedFileService(fileService);
        FileInfoDO binary = new FileInfoDO(root + "/bin.dat");
        binary.setType(Base64Decorator.BASE64_TYPE);
        FileDO file = new FileDO(binary);
        file.setContent("AAEC/w==");
        base64.create(user, file);
        assertArrayEquals(new byte[]{0, 1, 2, -1}, FileUtils.readFileToByteArray(new File(root, "bin.dat")));

        FileInfoDO again = new FileInfoDO(root + "/bin.dat");
        again.setType(Base64Decorator.BASE64_TYPE);
        assertEquals("AAEC/w==", base64.read(user, again).getContent());
        FileUtils.writeStringToFile(new File(root, "t.m"), "\u00e4 = 1;", "UTF-8");
        assertEquals("\u00e4 = 1;", base64.open(user, new FileInfoDO(root + "/t.m")).getContent());
    }

    @Test
    public void aNameDifferingOnlyInCaseIsRefusedButAFileMayChangeItsOwnCase() throws Exception {
        FileUtils.writeStringToFile(new File(root, "a.m"), "a");
        FileServiceUniquenessDecorator uniqueness = new FileServiceUniquenessDecorator(null, fileService);
        FileDO clash = new FileDO(new FileInfoDO(root + "/A.m"));
        clash.setData(new byte[0]);
        assertEquals("FileAlreadyExists", faultId(() -> uniqueness.create(user, clash)));

        uniqueness.rename(user, new FileInfoDO(root + "/a.m"), new FileInfoDO(root + "/A.m"));
        assertTrue(new File(root, "A.m").exists());
    }
}
