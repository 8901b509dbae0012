package com.mathworks.matlabserver.common.fileservice;

import com.mathworks.fileserviceapi.FileInfoDO;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * Static helpers for validating MATLAB file paths and names and for decoding URI-style paths.
 */
public class FileUtils
{
	private static final Logger logger = Logger.getLogger(FileUtils.class.getName());
	/**
	 * A letter first, then letters, digits or underscores, then a lowercase ".m". "my_fn2.m"
	 * matches; "2fn.m", "a-b.m" and "a.M" do not.
	 */
	private static final Pattern mFileMatcher = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*\\.m$");
	/*
	 	MATLAB script and function file names cannot contain the following characters:
	    Tab \t (9)
	    Line return \n (10)
	    Carriage return \r (13)
	    Vertical tab \v (11)
	    Null \0 or (0)
	    Formfeed  \f (12)
	 */
	public static Pattern illegalCharPattern;
	public static final Pattern illegalCharPattern_scriptName; //MATLAB WildCard characters are also not supported (includes only * & < >)
	/**
	 * Chosen once at class load, depending on the OS. In the Windows set the backslash only
	 * escapes "<", so backslash itself is not illegal and Windows separators in a path pass.
	 */
	static 
	{
		// build the pattern for the illegal characters (unsupported characters are not covered here)
		if (SystemUtils.IS_OS_WINDOWS)
		{
			// use all characters for the statement below
			// [\t\n\v\f\r?:"\\<>|]+
			illegalCharPattern = Pattern.compile("[\\t\\n\\x0B\\f\\r?:\"\\<>|]+");
		}
		else
		{
			// [\t\n\v\f\r?:\|]+
			illegalCharPattern = Pattern.compile("[\\t\\n\\x0B\\f\\r?:\\|]+");
		}
		illegalCharPattern_scriptName = Pattern.compile("[\\*&<>]+");

	}

	/**
	 * Checks if a given string is a valid MATLAB file. MATLAB file path is 
	 * <path_segment>/<file_name>. For example, if this string 
	 * represents an M-file then the path should match "<anything>/<anything>.m"
	 * and the filename should match "xxxxx.m" where xxxxx should start with a
	 * letter followed by letters, digits or underscores(_). Before
	 * checking the validity of the file name this method will also check the 
	 * validity of the path. A directory path is considered invalid if 
	 * (1) on Windows, contains illegal characters; 
	 * (2) on UNIX, contains illegal characters.  
	 * @param fullPath the string represents full path of the file.
	 * @return true if the file is a valid MATLAB file, false otherwise
	 */
	public static boolean isValidMFile(String fullPath)
	{
		// Null, empty or whitespace-only input is invalid.
		boolean isValid = StringUtils.isNotBlank(fullPath);
		// Separators become the system one, then the text splits at the last one. "dir/sub/fn.m"
		// gives path "dir/sub" and name "fn.m"; "fn.m" gives path "".
		if (isValid) // not blank
		{
			// convert separators to the system separator first
			fullPath = FilenameUtils.separatorsToSystem(fullPath);
			// check extension and file name - this is the only way to get rid of the requirement in which
			// the path must contain separator.
			isValid = FileUtils.isValidMFile(
				getFilePath(fullPath, File.separator),
				getFileName(fullPath, File.separator));
		}

		return isValid;
	}

	/**
	 * Checks if a given string is a valid MATLAB file. MATLAB file path is 
	 * <path_segment>/<file_name>. For example, if this string 
	 * represents an M-file then the path should match "<anything>/<anything>.m"
	 * and the filename should match "xxxxx.m" where xxxxx should start with a
	 * letter followed by letters, digits or underscores(_). Before
	 * checking the validity of the file name this method will also check the 
	 * validity of the path. A directory path is considered invalid if 
	 * (1) on Windows, contains illegal characters; 
	 * (2) on UNIX, contains illegal characters.  
	 * @param path the directory path
	 * @param fileName the file name
	 * @return true if the file is a valid MATLAB file, false otherwise
	 */
	public static boolean isValidMFile(String path, String fileName)
	{
		// Check path first
		boolean isValid = FileUtils.isValidPath(path, fileName);
		// path and fileName must not be null, and an empty path counts as valid. The name rules
		// run only when the path passes.
		if (isValid) // path is valid
		{
			// validate file name
			isValid = !illegalCharPattern_scriptName.matcher(fileName).find() &&
				(mFileMatcher.matcher(fileName).matches());
		}
		return isValid;
	}
	
	/**
	 * Checks if a given string is a valid file name. For M-file it follows rule 
	 * described in function <exp>isValidMFile(String path, String fileName)</exp>
	 * and rule defined in IS_OS_WINDOWS/IS_OS_UNIX check.
	 * 
	 * @param fullPath the string represents full path of the file.
	 * @return true if the file name is valid, false otherwise
	 * @see FileUtils#isValidMFile(String, String)
	 */
	public static boolean isValidFileName(String fullPath) 
	{
		// This a special case. Empty file name should be considered valid
		if (fullPath.isEmpty()) return true;
		// fullPath must not be null. Unlike isValidMFile, whitespace-only input reaches the checks
		// and passes, e.g. "  " is valid.
		fullPath = FilenameUtils.separatorsToSystem(fullPath);
		// check extension and file name - this is the only way to get rid of 
		// the requirement in which the path must contain separator.
		return isValidFileName(
			getFilePath(fullPath, File.separator),
			getFileName(fullPath, File.separator));
	}

	/**
	 * Checks if a given string is a valid file name. For M-file it follows rule 
	 * described in function <exp>isValidMFile(String path, String fileName)</exp>
	 * and rule defined in IS_OS_WINDOWS/IS_OS_UNIX check.
	 * 
	 * @param path the directory path
	 * @param fileName the file name
	 * @return true if the file name is valid, false otherwise
	 * @see FileUtils#isValidMFile(String)
	 */
	public static boolean isValidFileName(String path, String fileName)
	{
		// The extension match is case-sensitive, so "fn.M" gets only the path check, not the
		// M-file name rules.
		if (FilenameUtils.isExtension(fileName, "m")) // M-file
		{
			return FileUtils.isValidMFile(path, fileName);
		}

		return FileUtils.isValidPath(path, fileName);
	}

	/**
	 * See if the given file is a text file.
	 * 
	 * @param info The file info object for the file to test.
	 * @return Returns true if the file can be considered a text file, false if not.
	 */
	public static boolean isTextFile(FileInfoDO info)
	{
		// Default is that this is not a text file.
		boolean returnValue = false;
		// Check if we know the file name.
		String fileName = "badNameNoExtension";
		// A null info or name falls back to a placeholder with no dot; its empty extension yields
		// false.
		if (info != null && info.getName() != null)
		{
			fileName = info.getName();
		}
		// Check the file name extension.
		String ext = FilenameUtils.getExtension(fileName);
		// Compares the text after the last dot, ignoring case: "NOTES.TXT" and "a.tar.csv" count
		// as text, "a.txt.gz" does not.
		if (ext != null && ( 
			(ext.compareToIgnoreCase("txt")  == 0) ||	// Text.
			(ext.compareToIgnoreCase("m")    == 0) ||	// MATLAB must be in the list
			(ext.compareToIgnoreCase("html") == 0) ||	// HTML pages
			(ext.compareToIgnoreCase("log")  == 0) ||	// Log
			(ext.compareToIgnoreCase("dia")  == 0) ||	// Diary
			(ext.compareToIgnoreCase("dlm")  == 0) ||	// Delimited
			(ext.compareToIgnoreCase("csv")  == 0)		// Comma separated
		   ))
		{
			// Change the default.
			returnValue =  true;
		}
		// Return the results.
		return returnValue;
	}
	
	/** 
	 * Changes a string in URI-encoded form (directories and file names separated with "/" and quoted as
	 * needed) into a file system path that will be MATLAB's representation of that path.
	 * 
	 * @param input The URI string to be turned into a file name.
	 * @return The file name. On a decoding error the input is returned unchanged.
	 */
	public static String ufsUriDecode(String input)
	{
		// Save the input for use in case of exception.
		String retVal = input;
		// Take remaining +'s and convert them to their percent encoding so they are kept as '+'.
		input = input.replace("+", "%2b");	
		// input must not be null. Example: "a+b%20c.m" becomes "a%2bb%20c.m" and decodes to "a+b
		// c.m".
		try
		{
			retVal = URIUtil.decode(input);
		}
		catch(Exception e)
		{
			// If there's an exception in ufsUriDecode return the input path.
			logger.log(Level.SEVERE, "Error in ufsUriDecode: " + input, e);
		}
		
		// On failure this is the original input, from before '+' was re-encoded.
		return retVal;
	}
	
    /**
     * Returns the path to a file.
     * @param fullPath absolute path, including filename
     * @return file path string for an absolute path
     */
    public static String getFilePath(String fullPath, String separator) {

        // Returns null for null input or an empty separator.
        if (fullPath == null || separator == null || separator.isEmpty())
        {
            return null;
        }

        // With no separator the path is "". A separator at index 0 also gives "", so "/fn.m" and
        // "fn.m" get the same empty path.
        int indexName = fullPath.lastIndexOf(separator);

        // No separator?
        if (indexName < 0)
        {
            return "";
        }

        // The text before the last separator, without it: "a/b/c.m" gives "a/b", and "dir/" gives
        // "dir".
        return fullPath.substring(0, indexName);
    }
    
    /**
     * Returns only the file name without the path segments.
     * @param fullPath absolute path with file name
     * @return file name string for an absolute path
     */
    public static String getFileName(String fullPath, String separator) {

        if (fullPath == null || separator == null || separator.isEmpty())
        {
            return null;
        }

        int indexName = fullPath.lastIndexOf(separator);
        
        // With no separator the index is -1 and the whole string is returned. Skipping one
        // character fits the single-character File.separator the callers pass; "dir/" yields "".
        return fullPath.substring(indexName + 1);
    }
    
    /**
     * Checks if a given string is a valid file path.
     * @param path the directory path which must not include file name
     * @param fileName the file name which must not contain path separator
     * @return true if neither the path nor the file name contains illegal characters, false otherwise
     */
    private static boolean isValidPath(String path, String fileName)
    {
        // path and fileName must not be null. Empty parts are not checked, so two empty strings
        // are valid.
        boolean isValid = true;
        // check path (path is supposed to not end with separator)
        if (!path.isEmpty()) // path is defined
        {
            // The prefix, e.g. "C:\" or "/", is left out of the check so a drive colon is not
            // taken as illegal; "C:\work" gives 3.
            int prefixLength = FilenameUtils.getPrefixLength(path);
            if (prefixLength < 0) // no prefix retrieved from path therefore not a valid file path
            {
                // -1 marks a malformed prefix, which makes the whole path invalid.
                isValid = false;
            }
            else
            {
                // check the part of path after the prefix
                isValid = !illegalCharPattern.matcher(path.substring(prefixLength)).find();
            }
        }
        // check filename
        if (!fileName.isEmpty()) // file name is defined
        {
            // Combined with the path result, so a bad path is not undone by a good name.
            isValid &= !illegalCharPattern.matcher(fileName).find(); 
        }
        return isValid;
    }

}
