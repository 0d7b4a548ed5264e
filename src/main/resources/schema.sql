-- The tables that the invoice print reads. Dates are YYYY-MM-DD text.
create table company (cc text primary key, name text default '', state text default '', stitle text default '',
	addrs text default '', gst text default '', pan text default '', logo text default '', ph text default '',
	mobile text default '', email text default '', fax text default '', bname text default '', acno text default '',
	branch text default '', ifc text default '', declr text default '', footer text default '', asg text default '');

-- taxtyp: 1 CGST+SGST, 2 IGST, 0 none
create table invnos (invno text primary key, indt text default '', bono text default '', dd text default '',
	bodt text default '', desth text default '', dst text default '', bid text default '', taxtyp integer default 0,
	rc text default '', sipname text default '', sipaddress text default '', sipgst text default '', ebn text default '',
	pn text default '', dn text default '', ad text default '');

create table buyerdtl (bid text, cc text, bname text default '', baddrs text default '', bmobile text default '',
	bemail text default '', gstno text default '', state text default '', primary key (bid, cc));

-- cat 'ITM': parm names the item columns, as "1,Batch~1,Expiry~0,Mfg" (flag 1 prints the column)
create table settings (cat text primary key, parm text default '');

create table invdtl (invno text, desc text default '', hs text default '', qty real default 0, unit text default '',
	rate real default 0, idis real default 0, gst real default 0, cc text default '', ic text default '',
	l1 text default '', l2 text default '', l3 text default '');
