package com.mathworks.matlabserver.fileservices.policy;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.ShareAttributesDO;
import com.mathworks.matlabserver.common.fileservice.FilePatternMatcher;

import java.util.logging.Logger;

public class ShareMetadataProviderImpl implements MetadataProvider {

    /**
     * Class Logger
     */
    private static final Logger logger = Logger.getLogger(ShareMetadataProviderImpl.class.getName());
    /**
     * Always "/", regardless of fileInfo.getSeparator().
     */
    private static final String separator = "/";

    private final FilePatternMatcher filePatternMatcher;

    public ShareMetadataProviderImpl() {
        this(new FilePatternMatcher());
    }

    public ShareMetadataProviderImpl(FilePatternMatcher filePatternMatcher) {
        this.filePatternMatcher = filePatternMatcher;
    }

    @Override
    public FileInfoDO addMetadata(FileInfoDO fileInfo, boolean isProduced, boolean forceUpdate) {
        logger.finest("Entering addMetadata(fileInfo = " + fileInfo + ", isProduced = " + isProduced + ", forceUpdate = " + forceUpdate);
        if (fileInfo != null) {
            ShareAttributesDO shareAttributes = fileInfo.getShareAttributes();
            // Existing attributes are kept unless forceUpdate is true. A replacement starts from a
            // new object, so earlier flags are not carried over.
            if (shareAttributes == null || forceUpdate) {
                shareAttributes = new ShareAttributesDO();
                fileInfo.setShareAttributes(shareAttributes);

                // Flag that identifies if this folder can be shared ... i.e. 'is sharable'.
                boolean canProduceShare = canProduceShare(fileInfo);
                shareAttributes.setCanProduceShare(canProduceShare);

                // Flag that identifies if this folder is part of a share produced by my
                // parent folder. i.e. 'is consumed'
                boolean isConsumed = isConsumed(fileInfo);
                shareAttributes.setConsumed(isConsumed);

                // These 2 flags are true only if this folder is not consumed already.
                // Implies: if this Folder is already a 'part' of a share, then I cannot be
                // shared separately from that Share.
                if (!isConsumed) {
                    // producedRoot is true only when isProduced and canProduceShare are both true.
                    shareAttributes.setProduced(isProduced);

                    // The folder is the root of a produced share only if it was produced
                    // and is allowed to produce a share.
                    if (isProduced && canProduceShare) {
                        shareAttributes.setProducedRoot(true);
                    } else {
                        shareAttributes.setProducedRoot(false);
                    }
                } else {
                    // A consumed file is never marked produced, and producedRoot is left unset.
                    shareAttributes.setProduced(false);
                    if (isProduced) {
                        // Only a warning. isProduced = true is still overridden to false here.
                        logger.warning("addMetadata() was called with isProduced = true for a consumed file: " + fileInfo);
                    }
                }
                
                logger.finest(new StringBuilder().append("Have set ShareAttributes for folder: ")
                                                  .append(getFullPath(fileInfo)).append(": ")
                                                  .append("canProduceShare: ").append(canProduceShare)
                                                  .append(" isConsumed: ").append(isConsumed)
                                                  .append(" isProduced: ").append(shareAttributes.isProduced())
                                                  .append(" isProducedRoot: ").append(shareAttributes.isProducedRoot())
                                                  .append(", ").append(getFullPath(fileInfo)).toString());
            }
        }
        return fileInfo;
    }

    @Override
    public FileInfoDO addMetadata(FileInfoDO fileInfo, boolean forceUpdate) {
        // The two-argument form always treats the file as not newly produced.
        return addMetadata(fileInfo, false, forceUpdate);
    }

    /**
     * Only a directory can produce a share. A null fileInfo or a plain file gives false.
     */
    protected boolean canProduceShare(FileInfoDO fileInfo){
        boolean retval = false;

        if ((fileInfo != null) && (fileInfo.isDirectory())) {
            String path = getFullPath(fileInfo);
            // Only a top level folder that is neither the top level shared folder
            // nor the top level published folder can produce a share.
            boolean isTopLevelFolder = filePatternMatcher.isTopLevelFileOrFolder(path);
            boolean isTopLevelSharedFolder = filePatternMatcher.isTopLevelSharedFolder(path);
            boolean isTopLevelPublishedFolder = filePatternMatcher.isTopLevelPublishedFolder(path);

            retval = isTopLevelFolder && !isTopLevelSharedFolder && !isTopLevelPublishedFolder;
        }
        return retval;
    }


    /**
     * Returns true if the passed fileInfo represents a shared folder or a descendent of a shared folder -- this basically implies
     * that the fileInfo represents a consumed share.
     *
     * @param fileInfo -- a FileInfoDO that represents a Folder in the Sharing Service
     * @return returns true if the folder or one of its parent folders is a shared folder; false if fileInfo is null.
     */
    protected  boolean isConsumed(FileInfoDO fileInfo){
        boolean retval = false;
        if (fileInfo != null) {
            // Decided from the full path alone, through the pattern matcher.
            String path = getFullPath(fileInfo);
            retval = filePatternMatcher.isSharedFolderOrDescendent(path);
        }
        return retval;
    }

    /**
     * location + "/" + name. Example: location "/users/a", name "b" gives "/users/a/b". A null
     * name gives the location alone, and both null give "". fileInfo must not be null.
     */
    private String getFullPath(FileInfoDO fileInfo){
        String path = "";
        if (fileInfo.getLocation() != null) {
            path = path + fileInfo.getLocation();
        }
        if (fileInfo.getName() != null) {
            path = path + separator + fileInfo.getName();
        }

        return path;
    }
}
