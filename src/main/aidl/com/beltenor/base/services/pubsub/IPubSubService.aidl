package com.beltenor.base.services.pubsub;

// No caller uses a method of it yet.
interface IPubSubService {
}
