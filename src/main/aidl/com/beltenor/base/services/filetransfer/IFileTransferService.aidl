package com.beltenor.base.services.filetransfer;

// No caller uses a method of it yet.
interface IFileTransferService {
}
