package com.beltenor.base.services.servicediscovery;

// No caller uses a method of it yet.
interface IServiceDiscoveryService {
}
