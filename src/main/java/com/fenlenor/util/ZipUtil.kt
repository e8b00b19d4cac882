package com.fenlenor.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ZipUtil {

    private fun pathJoin(folderPath: String, fileName: String): String {
        return if (folderPath.isBlank()) fileName
        else if (folderPath.endsWith(File.separator)) folderPath + fileName
        else folderPath + File.separator + fileName
    }

    private fun copy(inStream: InputStream, outStream: OutputStream) {
        var len: Int;val bs = ByteArray(1024)
        // read returns -1 at the end of the stream, which ends the loop.
        while (inStream.read(bs).also { len = it } > 0) {
            outStream.write(bs, 0, len)
        }
        outStream.flush()
    }

    private fun mkDirs(file: File) {
        if (file.isDirectory) {
            if (!file.exists()) file.mkdirs()
        } else {
            val p = file.parentFile
            if (!p.exists()) p.mkdirs()
        }
    }

    /**
     * Entry names are paths relative to the zip root. Directory "a" holding "b.txt" yields entry
     * "a/b.txt". Directories get no entry of their own, so empty ones are not stored.
     */
    private fun zipFile(file: File, outStream: ZipOutputStream, zipRootPath: String) {
        val fileName = file.name
        val filePath = pathJoin(zipRootPath, fileName)
        if (file.isDirectory) {
            file.listFiles().forEach { f ->
                zipFile(f, outStream, filePath)
            }
        } else {
            outStream.putNextEntry(ZipEntry(filePath))
            FileInputStream(file).use { stream -> copy(stream, outStream) }
        }
    }

    fun zipFile(files: Array<File>, zipFile: File) {
        // The zip file's parent folder must exist before the output stream opens it.
        mkDirs(zipFile)
        // The inner stream closes first, finishing the zip data before the file stream closes.
        FileOutputStream(zipFile).use { stream ->
            ZipOutputStream(stream).use { zos ->
                for (f in files) {
                    zipFile(f, zos, "")
                }
            }
        }
    }

    fun zipFile(file: File, zipFile: File) {
        zipFile(arrayOf(file), zipFile)
    }

    fun upZipFile(zipFile: File, folderPath: String) {
        unZipFile(zipFile, "", folderPath);
    }

    fun unZipFile(zipFile: File, fileNameMatch: String, folderPath: String) {
        ZipFile(zipFile).use { zip ->
            val entries = zip.entries()
            // The trailing separator keeps "/out" from accepting paths under "/out2".
            val basePath = File(folderPath).canonicalPath.let { if (it.endsWith(File.separator)) it else it + File.separator }
            while (entries.hasMoreElements()) {
                // The match is a substring test on the full entry name. An empty match extracts
                // every entry.
                val entry = entries.nextElement() as ZipEntry;if (fileNameMatch.isNotEmpty()) {
                    if (!entry.name.contains(fileNameMatch)) continue
                }
                val entryFilePath = pathJoin(folderPath, entry.name)
                val entryFile = File(entryFilePath)
                // 跳过会解压到目标目录之外的条目
                if (!entryFile.canonicalPath.startsWith(basePath)) continue
                if (entry.isDirectory) {
                    entryFile.mkdirs()
                } else {
                    // This creates the entry's parent folders, since directory entries may be
                    // absent or come later.
                    mkDirs(entryFile)
                    if (!entryFile.exists()) entryFile.createNewFile()

                    zip.getInputStream(entry).use { stream ->
                        FileOutputStream(entryFile).use { out ->
                            copy(stream, out)
                        }
                    }
                }
            }
        }
    }

}
