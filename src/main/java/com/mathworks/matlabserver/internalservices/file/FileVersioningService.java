package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;

import java.io.IOException;

/**
 * Provides versioning capabilities on the files within it. Implementations of this class are thread-safe.
 */
public interface FileVersioningService {
    /**
     * Creates a new file. If the file already exists, the new file wins.
     * 
     * @param fileDO The new file to create.
     * @return FileInfoDO instance with resolved path for a particular versioning session.
     * @throws java.io.IOException If an error occurs while writing to file system.
     */
    public FileInfoDO create (FileDO fileDO) throws IOException;

    /**
     * Creates a new empty file for reference only.
     * 
     * @param fileInfoDO The new empty file to create.
     * @return File info instance with resolved path.
     * @throws IOException If an error occurs while writing to file system.
     */
    public FileInfoDO create (FileInfoDO fileInfoDO) throws IOException;

    /**
     * Reads data from an existing file.
     * 
     * @param fileInfoDO Reference to the file to read. This file must exist and be a regular file or an exception is thrown.
     * @return FileDO of file, read and wrapped.
     * @throws IOException If an error occurs while reading from file system.
     */
    public FileDO read (FileInfoDO fileInfoDO) throws IOException;

    /**
     * Write data to an existing file.
     * 
     * @param fileDO Reference to an existing file to write to. This file must exist and be a regular file or an exception is thrown.
     * @return FileInfoDO instance with resolved path.
     * @throws IOException If an error occurs while writing to file system.
     */
    public FileInfoDO update (FileDO fileDO) throws IOException;

    /**
     * Check out an existing file in 'write' mode. Currently, only a past version of the file can be checked out for 'write'.
     * 
     * @param fileInfoDO Reference to an existing file to check out. This file must exist and be a regular file or an exception is thrown.
     * @return checkout FileDO instance with content populated.
     * @throws IOException If an error occurs while writing to file system, currently thrown for now for any other normal type of file other than versionable.
     */
    public FileDO readAndUpdate (FileInfoDO fileInfoDO) throws IOException;

    /**
     * Deletes a file. If versioning is on, the file will be softdeleted.
     * 
     * @param fileInfoDO File to delete. This file must exist and be a regular file or empty directory or an exception is thrown.
     * @return FileInfoDO instance with resolved path.
     * @throws IOException If an error occurs while deleting from file system.
     */
    public FileInfoDO delete (FileInfoDO fileInfoDO) throws IOException;

    /**
     * Deletes multiple files and/or directories. If versioning is on, the file will be soft deleted.
     * 
     * @param fileInfoDO File to delete. This file must exist and be a regular file or empty directory or an exception is thrown.
     * @return FileInfoDO instance with resolved path.
     * @throws IOException If an error occurs while deleting from file system.
     */
    public FileInfoDO[] delete(FileInfoDO[] fileInfoDO) throws IOException;

    /**
     * Copies an existing file from source path to target path. <br>
     * Performs copy of a file at source to its new destination represented by its target path, if the target is a directory, the source is copied and retains its name. If the target
     * path already exists, the source will overwrite it. Copying the same file on system's memory into multiple FileSystems is not thread safe, over write opts must be handled on
     * client side. A copy of symbolic link is not yet supported and exception will be thrown for now until corresponding features are supported by CPP RFS versioning library.
     * 
     * @param source Reference to an existing file to copy. This file must exist, be a regular file and of somehow a valid path. Currently, nothing less imperative is supported.
     * @param target Reference to a directory to copy the source file to. If target is a file (exists), cannot be copied across FileSystems for now, client must be concerned
     *            regarding it. If create, create in corresponding filesystem(s), and note that it is not yet supported to create in two FileSystems at-a-time. Currently, an empty
     *            MatlabVFS is passed on an empty 'target' argument, which is overloaded as (a) authorized-check and/or (b) corresponding UUID to resolve which filesystem to be
     *            created/or migrated into. But for now, we are limiting ourselves on one filesystem at a time.
     * @return FileInfoDO instance with resolved path.
     * @throws IOException If an error occurs while copying to file system.
     */
    public FileInfoDO copy(FileInfoDO source, FileInfoDO target) throws IOException;

    /**
     * Copies multiple existing files from source path to target path. <br>
     * Performs copy of multiple files at source to its new destination represented by its target path, if the target is a directory, the source is copied and retains its name. If the
     * target path already exists, the source will overwrite it. Copies the list of sources into one destination, if multiple sources are on a single machine, on a running safety, a
     * pre-validation check should be prepared on the client side whether to allow ill behaviors, since settings of RFS changes versioning on the go from a running process against a
     * filesystem, e.g. isEnabledVersioning flag alters versioning settings of the process for the particular filesystem(at its index) so if settings leak and not handled correctly, a
     * copy/move of two files from Local to Sandbox from one process, in future iterations, side effects such copying stubs into their havens, a restrictive pre-handling is assumed to
     * be mandated into landed implementations, it is not enforced to prevent ill-behaviors subliminally in a process. Favorable environments are advised to drive client APIs to
     * fix these into a single place where cross Sandboxing/files can escape their boundaries, so permutations and possibilities should be AutoCompleted. Copy of symbolic link(s) is
     * not yet supported and exception will be thrown for now until corresponding features are supported by CPP RFS versioning library.
     * 
     * @param sources Reference array to an existing files to copy. These sources must exist, be a regular file and of somehow a valid paths. Currently, nothing less imperative is
     *            supported.
     * @param target Reference to a directory to copy the source files to.
     * @return FileInfoDO array to resolved path instances for files copied at target path.
     * @throws IOException If an error occurs while copying at file system.
     */
    public FileInfoDO[] copy(FileInfoDO[] sources, FileInfoDO target) throws IOException;

    /**
     * Moves an existing file from source path to target path. <br>
     * Performs move(rename) of a file at source to its destination represented by its target path, if the target is a directory, the file is moved to that directory. If the target
     * path already exists, the source will overwrite it. A move of a symbolic link is not yet supported and exception will be thrown for now until corresponding features are
     * supported by CPP RFS versioning library.
     * 
     * @param source Reference to an existing file to move. This file must exist, be a regular file and of somehow a valid path. Currently, nothing less imperative is supported.
     * @param target Reference to existing directory to move the source file to, or a non-existing target path for rename operation.
     * @return FileInfoDO instance with resolved path.
     * @throws IOException If an error occurs while copying to file system.
     */
    public FileInfoDO move(FileInfoDO source, FileInfoDO target) throws IOException;

    /**
     * Moves or renames existing files from source path to target path. <br>
     * Performs move(rename) of a file or set of files at source to its destination represented by its target path, if the target is a directory, moves files to it and if its some
     * other pathtype, renames the files into target path. On an operation if target path exists, its will overwrite it. For a single file move/rename or a list of files, it copies
     * the files and deletes the originals, if the copy succeeds and the original(s) are versionable. If a single copy fails, and original file(s) is(are) versionable, both copies
     * and original files are deleted, this is prevent any implicit failure in case of memory issues or leaks. This behavior never occur in a non-versionable file which is moved to
     * a different FileSystem. A move of a symbolic link is not yet supported and exception will be thrown for now until features are supported by CPP versioning library.
     * 
     * @param sources Reference array to an existing file(s) to move. Each file must exist, be a regular file and of somehow a valid path. Currently, nothing less imperative is
     *            supported.
     * @param target Reference to existing directory to move the source file(s) to, or a non-existing target path for rename operation to a target path for query sources.
     * @return FileInfoDO array instance with resolved path.
     * @throws IOException If an error occurs while copying to file system.
     */
    public FileInfoDO[] move(FileInfoDO[] sources, FileInfoDO target) throws IOException;

    /**
     * Lists the *NEED NOT* immediate content of a directory. <br>
     * A subdirectory whose name starts with a '.' followed by a digit is a special directory for file versioning purposes - do not raise it as a regular subdirectory!
     * 
     * @param directory Reference to a directory
     * @return fileInfoDO array to FileInfoDO with path as resolved and versionUUID set if versioning is enabled.
     * @throws IOException If an error occurs while listing contents to file system.
     */
    public FileInfoDO[] list (FileInfoDO directory) throws IOException;

    /**
     * Lists the contents of a directory.
     * 
     * @param directory Reference to a directory to list
     * @param recursive Flag to specify whether to list the entire intermediate directory structures or not.
     * @return fileInfoDO array to FileInfoDO with path as resolved and versionUUID set if versioning is enabled.
     * @throws IOException If an error occurs while listing contents to file system.
     */
    public FileInfoDO[] list (FileInfoDO directory, boolean recursive) throws IOException;

    /**
     * Gets all the henceforth versions of a particular file w.r.t a given FileSystem. <br>
     * versioning specific method; returns the list of all versions associated to a particular fileDO passed having a UUID set. A FileInfoDO is returned which is really representative
     * of its counterpart present in a particular versioning session, wrapping some corresponding information.
     * 
     * @param fileInfoDO file to get version history for.
     * @return fileInfoDO array to FileInfoDO with contained versionUUID set.
     * @throws IOException If an error occurs while getting version list from file system.
     */
    public FileInfoDO[] listVersions(FileInfoDO fileInfoDO) throws IOException;
}
