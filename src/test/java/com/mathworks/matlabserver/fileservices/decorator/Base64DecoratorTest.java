package com.mathworks.matlabserver.fileservices.decorator;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.fileservices.impl.FileServiceDirect;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class Base64DecoratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File create(String name, String type, String content) throws Exception {
        Base64Decorator decorator = new Base64Decorator();
        decorator.setDecoratedFileService(new FileServiceDirect(folder.getRoot().getPath()));
        FileInfoDO info = new FileInfoDO(folder.getRoot().getPath(), name);
        info.setType(type);
        FileDO file = new FileDO(info);
        file.setContent(content);
        decorator.create(new UserTokenDO("u"), file);
        return new File(folder.getRoot(), name);
    }

    @Test
    public void base64ContentIsWrittenDecodedAndTextAsItIs() throws Exception {
        assertEquals("hi", FileUtils.readFileToString(create("a.bin", Base64Decorator.BASE64_TYPE, "aGk="), "UTF-8"));
        assertEquals("aGk=", FileUtils.readFileToString(create("a.m", null, "aGk="), "UTF-8"));
    }
}
