package com.mathworks.matlabserver.fileservices.decorator;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.FaultCondition;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Keeps the names in a folder unique regardless of case, so that a file or folder keeps one
 * name on every file system and on the MATLAB path: a create or rename whose new name differs
 * only in case from another entry of its folder fails with a FileAlreadyExists condition.
 */
public class FileServiceUniquenessDecorator extends FileServiceAbstractDecorator {

    /**
     * @param pathManager the path of the user's session; the check needs only the folder listing
     * @param decoratedFileService the file service checked and called
     */
    public FileServiceUniquenessDecorator(PathManager pathManager, FileService decoratedFileService) {
        setDecoratedFileService(decoratedFileService);
    }

    @Override
    public FileInfoDO create(UserTokenDO userToken, FileDO file) throws MLSException {
        checkUnique(userToken, file.getFileInfo(), null);
        return super.create(userToken, file);
    }

    @Override
    public FileInfoDO rename(UserTokenDO userToken, FileInfoDO fromDO, FileInfoDO toDO) throws MLSException {
        checkUnique(userToken, toDO, fromDO);
        return super.rename(userToken, fromDO, toDO);
    }

    /**
     * Fails if the folder of fileInfo holds another entry, other than the one being renamed, whose
     * name equals the new name ignoring case. An exact match is left to the decorated service.
     */
    private void checkUnique(UserTokenDO userToken, FileInfoDO fileInfo, FileInfoDO renamed) {
        FileInfoDO folder = new FileInfoDO(fileInfo.getLocation() == null ? "" : fileInfo.getLocation());
        if (!decoratedFileService.exists(userToken, folder)) {
            return;
        }
        for (FileInfoDO entry : decoratedFileService.list(userToken, folder)) {
            String name = entry.getName();
            boolean isRenamed = renamed != null && name.equals(renamed.getName()) && sameFolder(entry, renamed);
            if (!isRenamed && !name.equals(fileInfo.getName()) && name.equalsIgnoreCase(fileInfo.getName())) {
                String path = fileInfo.toString();
                MessageFaultDO fault = new MessageFaultDO("FileService.IOError",
                        "File: " + path + " differs only in case from " + entry);
                fault.addFaultCondition(new FaultCondition(FaultCondition.FILE_EXISTS, new String[]{path}));
                throw new MLSException(fault);
            }
        }
    }

    private static boolean sameFolder(FileInfoDO entry, FileInfoDO renamed) {
        String a = entry.getLocation() == null ? "" : entry.getLocation().replaceAll("/+$", "");
        String b = renamed.getLocation() == null ? "" : renamed.getLocation().replaceAll("/+$", "");
        return a.equals(b);
    }
}
