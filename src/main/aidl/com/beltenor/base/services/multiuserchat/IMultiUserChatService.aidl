package com.beltenor.base.services.multiuserchat;

// No caller uses a method of it yet.
interface IMultiUserChatService {
}
